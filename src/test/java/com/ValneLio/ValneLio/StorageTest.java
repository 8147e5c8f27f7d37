/*
 * Checks DatabaseHelper's task table and FileIOHelper's line reading against the Robolectric app's
 * private storage.
 */
package com.ValneLio.ValneLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void taskStoreInsertsOnceAndDeletes() {
        DatabaseHelper db = new DatabaseHelper(context);
        assertFalse(db.exists("7"));
        // insertData returns true on success. The second insert with id 7 must return false,
        // leaving the first row's requirement as the only one.
        assertTrue(db.insertData("lab", "7", "Noise", "Noise readings", "LIGHT"));
        assertTrue(db.exists("7"));
        assertFalse(db.insertData("other", "7", "Copy", "Same id", "PRESSURE"));

        Cursor requirements = db.selectRequirement();
        assertEquals(1, requirements.getCount());
        requirements.moveToFirst();
        assertEquals("LIGHT", requirements.getString(0));

        db.deleteData("7");
        assertFalse(db.exists("7"));
    }

    @Test
    public void requirementFileGivesItsLinesOrNone() throws Exception {
        FileIOHelper helper = new FileIOHelper("RequirementFile.txt");
        // With the file not yet written, readFile swallows the IOException and returns an empty
        // list.
        assertEquals(Collections.emptyList(), helper.readFile(context, -1));

        try (FileOutputStream out = context.openFileOutput("RequirementFile.txt", Context.MODE_PRIVATE)) {
            out.write("LIGHT\nPRESSURE\nLOCATION\n".getBytes());
        }
        assertEquals(Arrays.asList("LIGHT", "PRESSURE", "LOCATION"), helper.readFile(context, -1));
        // A limit of 2 stops the loop before a third readLine, while -1 reads to the end, giving
        // three lines here.
        assertEquals(Arrays.asList("LIGHT", "PRESSURE"), helper.readFile(context, 2));
    }
}
