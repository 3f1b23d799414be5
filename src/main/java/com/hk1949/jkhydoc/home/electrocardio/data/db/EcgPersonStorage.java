/*
 * Package-private helpers that store and fetch a Person in the ECG database's person table,
 * mapping fields to columns through getContentValuesFromPerson and getPersonFromCursor. Each call
 * opens its own EcgDBHelper, runs one statement and closes the database before it returns.
 */
package com.hk1949.jkhydoc.home.electrocardio.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.hk1949.jkhydoc.model.Person;

class EcgPersonStorage {

    private static final String TAG = "EcgPersonStorage";

    static boolean insertPerson(Context context, Person person) {
        SQLiteDatabase db = new EcgDBHelper(context).getWritableDatabase();
        // This is a plain insert with no conflict check, so inserting the same person twice leaves
        // two rows.
        long result = db.insert(EcgDB.TABLE_PERSON, null, getContentValuesFromPerson(person));
        db.close();
        //行为负 插入失败
        return result != -1;
    }

    static boolean updatePerson(Context context, Person person) {
        SQLiteDatabase db = new EcgDBHelper(context).getWritableDatabase();
        // Rows are matched on person_id_no, so every row with that id is overwritten; a person who
        // was never inserted matches 0 rows, and the method returns false.
        int affectedRowNum = db.update(EcgDB.TABLE_PERSON, getContentValuesFromPerson(person),
                EcgDB.TablePerson.PERSON_ID_NO + " = ? ",
                new String[]{String.valueOf(person.getPersonIdNo())});
        db.close();
        //更新成功 该值为受影响的行数
        return affectedRowNum != 0;
    }

    @Nullable
    static Person queryPersonById(Context context, int personIdNo) {
        SQLiteDatabase db = new EcgDBHelper(context).getReadableDatabase();
        Cursor cursor = db.query(EcgDB.TABLE_PERSON, null,
                EcgDB.TablePerson.PERSON_ID_NO + " = ? ",
                new String[]{String.valueOf(personIdNo)},
                null, null, null);
        Person person = null;
        // Only the first matching row is read; if nothing matches, person stays null.
        if (cursor.moveToNext()) {
            person = getPersonFromCursor(cursor);
        }
        // The cursor is closed before the database it came from.
        cursor.close();
        db.close();
        return person;
    }


    /**
     * Puts all seven person columns, including the id, so an update also rewrites person_id_no
     * with the same value it was matched on.
     */
    private static ContentValues getContentValuesFromPerson(Person person) {
        ContentValues cv = new ContentValues();
        cv.put(EcgDB.TablePerson.PERSON_ID_NO, person.getPersonIdNo());
        cv.put(EcgDB.TablePerson.FAMILY_ID_NO, person.getFamilyIdNo());
        cv.put(EcgDB.TablePerson.PERSON_NAME, person.getPersonName());
        cv.put(EcgDB.TablePerson.SEX, person.getSex());
        cv.put(EcgDB.TablePerson.DATE_OF_BIRTH, person.getDateOfBirth());
        cv.put(EcgDB.TablePerson.MOBILEPHONE, person.getMobilephone());
        cv.put(EcgDB.TablePerson.PIC_PATH, person.getPicPath());
        return cv;
    }

    /**
     * The query selects every column through a null projection, so each getColumnIndex lookup
     * finds its column; the cursor must already be on a row.
     */
    private static Person getPersonFromCursor(Cursor cursor) {
        Person person = new Person();
        person.setPersonIdNo(cursor.getInt(cursor.getColumnIndex(EcgDB.TablePerson.PERSON_ID_NO)));
        person.setFamilyIdNo(cursor.getInt(cursor.getColumnIndex(EcgDB.TablePerson.FAMILY_ID_NO)));
        person.setPersonName(cursor.getString(cursor.getColumnIndex(EcgDB.TablePerson.PERSON_NAME)));
        person.setSex(cursor.getString(cursor.getColumnIndex(EcgDB.TablePerson.SEX)));
        person.setDateOfBirth(cursor.getLong(cursor.getColumnIndex(EcgDB.TablePerson.DATE_OF_BIRTH)));
        person.setMobilephone(cursor.getString(cursor.getColumnIndex(EcgDB.TablePerson.MOBILEPHONE)));
        person.setPicPath(cursor.getString(cursor.getColumnIndex(EcgDB.TablePerson.PIC_PATH)));
        return person;
    }
}
