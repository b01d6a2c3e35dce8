/*
 * Caches images by URL in a SQLite table, with an in-memory map in front of it. A lazily created
 * singleton holds the map. open() must run before any insert, select, update or close, because it
 * creates the SQLiteOpenHelper and sets the static mDB they all use. SelectData answers from the
 * map first and fills it from the table on a miss, while InsertData and UpdateData write both the
 * table and the map.
 */
package kr.co.seltetro.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/*
 데이터베이스관리 프로그램
 */
public class DbOpenHelper {
    static private DbOpenHelper mHelper;
    private static String LOG_TAG = "DbOpenHelper";

    public final class DataBases {
        public final class CreateDB implements BaseColumns {
            public static final String URL = "url";
            public static final String IMAGE = "image";
            public static final String IMAGESIZE = "imagesize";
            public static final String IMGTYPE = "imgtype";
            public static final String TIME = "time";
            public static final String _TABLENAME = "ImageTb";
            /**
             * URL is the primary key, so each url has at most one row and a second insert for the
             * same url fails.
             */
            public static final String _CREATE =
                    "create table " + _TABLENAME + "("
                            + URL + " text primary key ,"
                            + IMAGE + " blob , "
                            + IMAGESIZE + " integer not null ,"
                            + IMGTYPE + " integer not null ,"
                            + TIME + " integer not null "
                            + ");";
        }

    }

    /**
     * In-memory copy of one row; every map hit returns the same instance, so changes to its fields
     * are seen by later SelectData calls but are not written to the table.
     */
    public class Content {
        public String URL;
        public byte[] image;
        public int imgsize;
        public int imgtype;
        public int time;
    }

    private static final String DATABASE_NAME = "profileimage.db";
    /**
     * Raising this makes onUpgrade drop ImageTb and recreate it empty, which discards every stored
     * image.
     */
    private static final int DATABASE_VERSION = 2;
    public static SQLiteDatabase mDB;
    private DatabaseHelper mDBHelper;
    private Context mCtx = null;

    /**
     * Keyed by url and filled by insert, select and update; nothing removes entries, so they last
     * as long as the singleton.
     */
    private Map<String, Content> mContentMap;

    /**
     * The context from the first call is kept, and contexts passed on later calls are ignored.
     */
    static public DbOpenHelper GetInstance(Context context) {
        if (mHelper == null)
            mHelper = new DbOpenHelper(context);

        return mHelper;
    }

    private DbOpenHelper(Context context) {
        this.mCtx = context;
        mContentMap = new HashMap<String, Content>();
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        //새롭게 테이블을 만들때 사용하는 함수
        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.d(LOG_TAG, "DatabaseHelper onCreate ");
            db.execSQL(DataBases.CreateDB._CREATE);
        }

        //버전이 바뀌였을때 실행되는 부분
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DataBases.CreateDB._TABLENAME);
            onCreate(db);
        }

    }

    public DbOpenHelper open() throws SQLException {
        mDBHelper = new DatabaseHelper(mCtx, DATABASE_NAME, null, DATABASE_VERSION);
        mDB = mDBHelper.getWritableDatabase();
        return this;
    }

    //insert function
    public long InsertData(String url, byte[] image, int imgsize, int imgtype, int time) {
        long ret = 0;
        ContentValues values = new ContentValues();
        values.put(DataBases.CreateDB.URL, url);
        values.put(DataBases.CreateDB.IMAGE, image);
        values.put(DataBases.CreateDB.IMAGESIZE, imgsize);
        values.put(DataBases.CreateDB.IMGTYPE, imgtype);
        values.put(DataBases.CreateDB.TIME, time);

        // SQLiteDatabase.insert returns the new row id, or -1 on an error such as a duplicate url;
        // the map is updated only when the insert succeeded.
        ret = mDB.insert(DataBases.CreateDB._TABLENAME, null, values);
        Content content = new Content();
        content.URL = url;
        content.image = image;
        content.imgsize = imgsize;
        content.imgtype = imgtype;
        content.time = time;
        if (ret != -1)
            mContentMap.put(url, content);
        return ret;
    }

    //select data by url
    public Content SelectData(String url) {
        Content ret = null;
        if(mContentMap.containsKey(url)) {
            Log.d(LOG_TAG, "is Map existence result = " + url);
            // Map 내의 데이터를 SELECT 한 후 리턴.
            return mContentMap.get(url);
        }
        String sql = "select "
                + DataBases.CreateDB.URL + ","
                + DataBases.CreateDB.IMAGE + ","
                + DataBases.CreateDB.IMAGESIZE + ","
                + DataBases.CreateDB.IMGTYPE + ","
                + DataBases.CreateDB.TIME + " from "
                + DataBases.CreateDB._TABLENAME + " where "
                + DataBases.CreateDB.URL + " = ?;";
        // String.valueOf turns a null url into the text null for the bound parameter.
        Cursor c = mDB.rawQuery(sql, new String[]{String.valueOf(url)});

        // With url as the primary key the cursor holds zero or one row; a found row is cached
        // before it is returned.
        if(c.getCount() > 0) {
            if (c.moveToFirst()) {
                ret = new Content();
                ret.URL = c.getString(0);
                ret.imgsize = c.getInt(2);
                ret.imgtype = c.getInt(3);
                ret.time = c.getInt(4);
                ret.image = c.getBlob(1);
                mContentMap.put(url, ret);
            }
            c.close();
            return ret;
        }
        c.close();
        Log.d(LOG_TAG, "DbOpenHelper SelectData fail");
        return null;
    }


    /**
     * The map entry is written before the table update and is kept even when no row matches and
     * false is returned, so a later SelectData for that url is answered from memory.
     */
    public boolean UpdateData(String url, byte[] image, int imgsize, int imgtype, int time) {
        ContentValues values = new ContentValues();
        values.put(DataBases.CreateDB.IMAGESIZE, imgsize);
        values.put(DataBases.CreateDB.IMAGE, image);
        values.put(DataBases.CreateDB.TIME, time);
        values.put(DataBases.CreateDB.IMGTYPE, imgtype);

        Content content = new Content();
        content.URL = url;
        content.image = image;
        content.imgsize = imgsize;
        content.imgtype = imgtype;
        content.time = time;

        mContentMap.put(url, content);

        return mDB.update(DataBases.CreateDB._TABLENAME, values, DataBases.CreateDB.URL + "= ?", new String[]{String.valueOf(url)}) > 0;
    }

    public void close() {
        mDB.close();
    }
}
