/*
 * Stores remembered login accounts (phone and password) in one SQLite table. insertAccount removes
 * any row with the same phone and inserts a fresh one, so the newest save gets the highest
 * autoincrement id. queryAccountList orders by id descending, which puts the latest account first,
 * and queryLatestAccount takes that first row.
 */
package com.dalverex.Jp.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalverex.Jp.config.AccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录账号记录，每个手机号一行，最新的在前
 */
public class AccountSQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "hg_account.db";
    private static final String TABLE = "account";

    public AccountSQLiteHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because phone is UNIQUE, a plain insert of an existing phone would fail; insertAccount
        // deletes first to avoid that.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, phone TEXT UNIQUE, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertAccount(AccountBean bean) {
        SQLiteDatabase db = getWritableDatabase();
        // Delete-then-insert, rather than update, gives a re-saved phone a new id so it moves to
        // the top of the list.
        db.execSQL("DELETE FROM " + TABLE + " WHERE phone = ?", new Object[]{bean.getPhone()});
        db.execSQL("INSERT INTO " + TABLE + " (phone, password) VALUES (?, ?)", new Object[]{bean.getPhone(), bean.getPassword()});
    }

    public List<AccountBean> queryAccountList() {
        List<AccountBean> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT phone, password FROM " + TABLE + " ORDER BY id DESC", null);
        while (cursor.moveToNext()) {
            AccountBean bean = new AccountBean();
            bean.setPhone(cursor.getString(0));
            bean.setPassword(cursor.getString(1));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    public AccountBean queryLatestAccount() {
        List<AccountBean> list = queryAccountList();
        // With no rows this returns an empty AccountBean rather than null, so callers can read its
        // fields without a null check.
        return list.isEmpty() ? new AccountBean() : list.get(0);
    }

    public void deleteAccount(String phone) {
        getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE phone = ?", new Object[]{phone});
    }
}
