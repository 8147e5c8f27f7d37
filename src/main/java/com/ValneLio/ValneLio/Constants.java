package com.ValneLio.ValneLio;

public class Constants {
    public interface ACTION {
        public static String MAIN_ACTION = "com.ValneLio.ValneLio.action.main";
        public static String PLAY_ACTION = "com.ValneLio.ValneLio.action.play";
        public static String STARTFOREGROUND_ACTION = "com.ValneLio.ValneLio.action.startforeground";
        public static String STOPFOREGROUND_ACTION = "com.ValneLio.ValneLio.action.stopforeground";
    }

    public interface NOTIFICATION_ID {
        public static int FOREGROUND_SERVICE = 101;
    }
}
