package com.ValneLio.ValneLio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Task.db";
    public static final String TABLE_NAME = "task_table";
    public static final String col1 = "deployer";
    public static final String col2 = "id";
    public static final String col3 = "taskname";
    public static final String col4 = "taskdescription";
    public static final String col5 = "requirements";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + TABLE_NAME +" (ID INTEGER PRIMARY KEY ," +
                        "DEPLOYER TEXT,TASKNAME TEXT,TASKDESCRIPTION TEXT,REQUIREMENTS TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
    }

    public boolean insertData(String deployer,String id,String taskname, String taskdescription,String requirements) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(col1,deployer);
        contentValues.put(col2,id);
        contentValues.put(col3,taskname);
        contentValues.put(col4,taskdescription);
        contentValues.put(col5,requirements);
        long result = db.insert(TABLE_NAME, null, contentValues);

        this.exists(id);

        return (result != -1) ;
    }

    public boolean exists(String id){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select id from task_table", null);
        boolean found = (res.getCount()>0);
        res.close();
        return found;
    }

    public void deleteData (String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, "id=?", new String[]{id});
    }

    public Cursor selectRequirement(){
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor res = db.rawQuery("select requirements from task_table", null);
        return res;
    }

}
