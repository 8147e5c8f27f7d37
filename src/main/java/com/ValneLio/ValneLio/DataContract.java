package com.ValneLio.ValneLio;

public class DataContract {
    public DataContract() {
    }

}
