/*
 * Checks what application start alone sets up, without any activity. The settings carry the
 * configured values, and the database has its four tables. A disk cache directory is set, and
 * there are no regular feeds until a first run builds them.
 */
package com.drarotro;

import android.database.Cursor;

import com.drarotro.common.SettingsProvider;
import com.drarotro.composers.FeedComposer;
import com.drarotro.composers.db.DBHelper;
import com.drarotro.composers.db.DBService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class IndexistoStartTest {

	@Test
	public void applicationStartSetsUpSettingsDatabaseAndFeeds() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof Indexisto);

		assertEquals("theverge", SettingsProvider.getInstance().getSatelliteId());
		assertTrue(SettingsProvider.getInstance().isSheduledPushesUponInstall());
		assertEquals("100000000001", SettingsProvider.getInstance().getGsmSenderId());

		Set<String> tables = new HashSet<String>();
		// sqlite_master lists the database's objects, and the type parameter keeps only tables.
		Cursor cursor = DBService.getInstance().getDb().rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		// The cursor is closed once read, before the names are checked.
		cursor.close();
		// The table name is the assertion message, so a failure names the missing table.
		for (String table : new String[]{DBHelper.TABLE_FEEDS, DBHelper.TABLE_ARTICLES, DBHelper.TABLE_USER, DBHelper.TABLE_DOWNLOAD}) {
			assertTrue(table, tables.contains(table));
		}

		assertNotNull(Indexisto.diskCacheDir);
		// Regular feeds are made only by a first run, so before one the list is empty.
		assertTrue(FeedComposer.getInstance().getOnlyRegularFids().isEmpty());
	}
}
