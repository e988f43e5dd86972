/*
 * The contact lists are static, so they are shared by every instance and last until clear. Contact
 * id n is index n-1. The phone query reads only selectionArgs[0]. Projection, selection text and
 * sort order are ignored.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Android's contacts provider, which Robolectric lacks. It answers the Contacts
 * queries (all, or one by id) and the CommonDataKinds.Phone query by "contact_id = ?" from the
 * contacts it is given; contact ids are 1, 2, ... in the order given.
 */
public class ContactsProvider extends ContentProvider {
    private static final List<String> names = new ArrayList<String>();
    private static final List<List<String>> numbers = new ArrayList<List<String>>();

    public static int add(String name, String... phoneNumbers) {
        names.add(name);
        numbers.add(Arrays.asList(phoneNumbers));
        return names.size();
    }

    public static void clear() {
        names.clear();
        numbers.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        if (path.get(0).equals("contacts")) {
            MatrixCursor c = new MatrixCursor(new String[] {Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
            for (int i = 0; i < names.size(); i++)
                if (path.size() == 1 || path.get(1).equals(String.valueOf(i + 1)))
                    c.addRow(new Object[] {i + 1, names.get(i), numbers.get(i).isEmpty() ? 0 : 1});
            return c;
        }
        MatrixCursor c = new MatrixCursor(new String[] {Phone.CONTACT_ID, Phone.DATA1});
        int id = Integer.parseInt(selectionArgs[0]);
        for (String number : numbers.get(id - 1))
            c.addRow(new Object[] {id, number});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
