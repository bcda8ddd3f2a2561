/*
 * Checks DctService end to end through its binder. Every test builds a new service with
 * Robolectric and binds it. It then drives completion, prediction, learning and forgetting through
 * CandidateList, addUsDb, delUsDb, sendKeys and GetData. The helper complete asks about one word.
 * The helper type repeats that request for each prefix, and predict passes an empty current word
 * after a sentence.
 */
package com.solmeria.plugin.Czech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solmeria.plugin.IDctService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Each test reaches DctService as the keyboard does: through the binder that
// onBind returns, on the sample dictionary in src/main/assets.
@RunWith(RobolectricTestRunner.class)
public class DctServiceTest {
	// 16 keys of a primary and an alternate character each; key 10 is the word separator key
	static final String KEYS = "a\u00e1c\u010dd\u010fe\u00e9e\u011bi\u00edn\u0148o\u00f3r\u0159s\u0161'\"-_t\u0165u\u00fay\u00fdz\u017e";

	/**
	 * Set again by every bind, so after a second bind it points at the newer service.
	 */
	DctService service;

	/**
	 * A new service object per call means anything that survives a second bind must have been
	 * stored in the database files.
	 */
	private IDctService bind() {
		service = Robolectric.buildService(DctService.class).create().get();
		return IDctService.Stub.asInterface(service.onBind(new Intent()));
	}

	/**
	 * The word is passed as both the text and the current word, with an empty second argument, and
	 * the result is copied into a new ArrayList.
	 */
	private static List<String> complete(IDctService dct, String word) throws Exception {
		return new ArrayList<String>(dct.CandidateList(word, "", word, 10, false));
	}

	// types the word letter by letter, as the keyboard asks after each one
	private static List<String> type(IDctService dct, String word) throws Exception {
		// Stays null for an empty word, since the loop then never runs.
		List<String> list = null;
		for (int i = 1; i <= word.length(); i++) {
			// Only the last list is returned, but the earlier calls still matter:
			// keepsTheLastGoodListThenTriesAWildcard expects answers to depend on what was asked
			// before.
			list = complete(dct, word.substring(0, i));
		}
		return list;
	}

	private static List<String> predict(IDctService dct, String sentence) throws Exception {
		// An empty current word asks for the words likely to follow the sentence; this list is
		// returned uncopied.
		return dct.CandidateList(sentence, "", "", 10, false);
	}

	@Test
	public void bindUnpacksTheDictionariesAndALaterBindKeepsTheUsersWords() throws Exception {
		IDctService dct = bind();
		for (String name : new String[] { "dctz.db", "dctz1.db", "dctz2.db", "dctz3.db" }) {
			// A non-empty file for each of the four dictionaries shows that bind unpacked them.
			assertTrue(name, service.getDatabasePath(name).length() > 0);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(service.getDatabasePath("usdb.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where name like 'usTB%'", null);
		cursor.moveToFirst();
		assertEquals(27, cursor.getInt(0));
		cursor.close();
		db.close();

		dct.addUsDb("kv\u00e1k", "kv\u00e1k", 1, 0);
		// Finding kvák through a second service shows the word was written to usdb.db and not
		// wiped by the later bind.
		assertTrue(complete(bind(), "kv").contains("kv\u00e1k"));
	}

	@Test
	public void completesAPrefixFromEachOfTheFourDictionaries() throws Exception {
		IDctService dct = bind();
		// Index 3 is the first ordinary candidate; slots 0 to 2 hold a flag, a chosen word and the
		// typed text, as the last line of this test shows.
		assertEquals("dobr\u00fd", complete(dct, "dob").get(3)); // dctz.db
		assertEquals("mo\u0159e", complete(dct, "mo").get(3)); // dctz1.db
		assertEquals("domov", complete(dct, "dom").get(3)); // dctz2.db
		assertEquals("rozhodnut\u00ed", complete(dct, "rozh").get(3)); // dctz3.db by four letters
		assertEquals("nepochybn\u011b", complete(dct, "nepoc").get(3)); // dctz3.db by five letters
		// A capitalised prefix gets capitalised candidates, and the first of them is also placed
		// in slot 1.
		assertEquals(Arrays.asList("", "Mo\u0159e", "Mo", "Mo\u0159e", "Most", "Mo\u0159eplavba"), complete(dct, "Mo"));
	}

	@Test
	public void offersTheUsersWordsFirstAndRareWordsLast() throws Exception {
		IDctService dct = bind();
		dct.addUsDb("dobr\u00e1\u010dek", "dobr\u00e1\u010dek", 1, 0);
		// Though added only once, the learned dobráček comes ahead of the dictionary's words.
		assertEquals(Arrays.asList("", "dobr\u00e1\u010dek", "dob", "dobr\u00e1\u010dek", "dobr\u00fd", "dob\u0159e",
				"dobrodru\u017estv\u00ed", "dobr\u00e1k", "dobrodinec"), complete(dct, "dob"));
	}

	@Test
	public void correctsTwoWordsTypedWithoutASpace() throws Exception {
		List<String> list = type(bind(), "dobr\u00fdden");
		// The flag here is "2"; slot 1 splits the run-on text into two words, and slot 2 keeps it
		// as typed.
		assertEquals("2", list.get(0));
		assertEquals("dobr\u00fd den", list.get(1));
		assertEquals("dobr\u00fdden", list.get(2));
	}

	@Test
	public void keepsTheLastGoodListThenTriesAWildcard() throws Exception {
		IDctService dct = bind();
		List<String> good = type(dct, "kn");
		List<String> kept = complete(dct, "knu");
		// When knu finds nothing, the flag is "1", knu stays in slot 2, and slots 3 onward repeat
		// kn's candidates.
		assertEquals("1", kept.get(0));
		assertEquals("knu", kept.get(2));
		assertEquals(good.subList(3, good.size()), kept.subList(3, kept.size()));
		// One more letter gives flag "2" and offers kniha for knuh.
		assertEquals(Arrays.asList("2", "kniha", "knuh", "kniha"), complete(dct, "knuh"));
	}

	@Test
	public void aKeyLayoutLetsTheAlternateConsonantStandForADoubledOne() throws Exception {
		IDctService dct = bind();
		dct.sendKeys(KEYS);
		// ř is r's alternate on its key, so soř may match sorr and offer sorry; č likewise stands
		// for cc in cappuccino.
		assertEquals(Arrays.asList("a", "sorry", "so\u0159", "sorry"), type(dct, "so\u0159"));
		assertEquals(Arrays.asList("a", "sorry", "so\u0159y", "sorry"), complete(dct, "so\u0159y"));
		assertEquals("cappuccino", type(dct, "cappu\u010d").get(1));

		dct = bind();
		dct.sendKeys(KEYS + "1"); // the alternate key is set: no doubling
		assertEquals("1", type(dct, "so\u0159").get(0));
	}

	@Test
	public void predictsTheFollowersOfThePreviousWordInOrder() throws Exception {
		IDctService dct = bind();
		dct.addUsDb("Dobr\u00fd", "Dobr\u00fd", 1, 0);
		dct.addUsDb("den", "Dobr\u00fd den", 1, 0);
		// Prediction here gives two "0" entries, then the followers of Dobrý.
		assertEquals(Arrays.asList("0", "0", "den"), predict(dct, "Dobr\u00fd "));
		dct.addUsDb("ve\u010der", "Dobr\u00fd ve\u010der", 1, 0);
		assertEquals(Arrays.asList("0", "0", "ve\u010der", "den"), predict(dct, "Dobr\u00fd "));
		dct.addUsDb("den", "Dobr\u00fd den", 1, 0);
		// A second use of den puts it back ahead of večer.
		assertEquals(Arrays.asList("0", "0", "den", "ve\u010der"), predict(dct, "Dobr\u00fd "));

		dct.addUsDb("Jak", "Dobr\u00fd den. Jak", 1, 0);
		assertEquals(Arrays.asList("0", "0", "Jak"), predict(dct, "Dobr\u00fd den. "));
		// After a full stop, Jak keeps its capital; without the full stop, den's follower comes
		// lower-case.
		assertEquals(Arrays.asList("0", "0", "jak"), predict(dct, "Dobr\u00fd den "));
	}

	@Test
	public void learnsAndCountsTheCommittedWordButNotWithSpinZero() throws Exception {
		IDctService dct = bind();
		dct.addUsDb("kv\u00e1k", "kv\u00e1k", 1, 0);
		dct.addUsDb("kv\u00edz", "kv\u00edz", 1, 0);
		dct.addUsDb("kv\u00edz", "kv\u00edz", 1, 0);
		dct.addUsDb("kvas", "kvas", 0, 0);
		// kvíz, added twice, ranks above kvák, while kvas, added with 0 as the third argument, is
		// never offered.
		assertEquals(Arrays.asList("", "kv\u00edz", "kv", "kv\u00edz", "kv\u00e1k"), complete(dct, "kv"));
	}

	@Test
	public void forgetsAWordAndItsPlaceAsAFollower() throws Exception {
		IDctService dct = bind();
		dct.addUsDb("Dobr\u00fd", "Dobr\u00fd", 1, 0);
		dct.addUsDb("kv\u00e1k", "Dobr\u00fd kv\u00e1k", 1, 0);
		// Removing the word also removes it as a follower of Dobrý, as the next line checks; a
		// repeat or an empty word returns 0.
		assertEquals(1, dct.delUsDb("", "kv\u00e1k"));
		assertEquals(Arrays.asList("0", "0"), predict(dct, "Dobr\u00fd "));
		assertFalse(complete(dct, "kv").contains("kv\u00e1k"));
		assertEquals(0, dct.delUsDb("", "kv\u00e1k"));
		assertEquals(0, dct.delUsDb("", ""));
	}

	@Test
	public void learnsCompletesAndForgetsAWordWithADoubleQuote() throws Exception {
		IDctService dct = bind();
		dct.addUsDb("12\"", "12\"", 1, 0);
		// The double quote stays part of the word through learning, completion and deletion.
		assertEquals(Arrays.asList("", "12\"", "12\"", "12\""), complete(dct, "12\""));
		assertEquals(1, dct.delUsDb("", "12\""));
	}

	@Test
	public void getDataGivesTheDisplaySettings() throws Exception {
		// Ten fixed strings come back before any keys are sent or words learned.
		assertEquals(Arrays.asList("", "", "#395069", "#FFFFFF", "17", "3", "", "", "", ""), bind().GetData());
	}
}
