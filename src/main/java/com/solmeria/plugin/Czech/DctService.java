/*
 * Serves word suggestions through one shared binder, drawing on four lookup databases unpacked
 * from gzip assets and on a set of 27 user tables that learn typed words and the words that
 * followed them. onBind prepares and opens every database before it returns the binder, so each
 * binder method assumes that rDB to rDB3 and uDB are open. CandidateList runs a chain of prefix
 * lookups for the current word, from the user table through tables split by one to five leading
 * letters. When that finds nothing it tries doubled-letter rewrites, two-word splits and wildcard
 * patterns, and it keeps streak counters and the last list between calls. addUsDb and delUsDb
 * write the user tables, and sendKeys supplies the key pairs that the rewrite and split steps
 * read.
 */
package com.solmeria.plugin.Czech;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.RemoteException;

import com.solmeria.plugin.IDctService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class DctService extends Service {
	/**
	 * CandidateList queries rDB as CZE0 to CZE26, rDB1 by two-letter bucket, rDB2 by three-letter
	 * bucket, and rDB3 both by four-letter bucket and as CZE990 or CZE991. uDB holds the usTB
	 * tables. All five are null until onBind assigns them.
	 */
	SQLiteDatabase rDB, rDB1, rDB2, rDB3, uDB; // common db
	/**
	 * Each helper is built during field initialisation with the service as its context. onBind and
	 * the binder's write paths get every database handle from these objects.
	 */
	MySQLiteHelper DBHlp = new MySQLiteHelper(this);
	MySQLiteHelper1 DBHlp1 = new MySQLiteHelper1(this);
	MySQLiteHelper2 DBHlp2 = new MySQLiteHelper2(this);
	MySQLiteHelper3 DBHlp3 = new MySQLiteHelper3(this);
	MySQLiteHelperu DBHlpu = new MySQLiteHelperu(this);

	/**
	 * Unpacks a gzip-compressed asset into outfile, and does nothing when outfile already exists.
	 * IOExceptions and a failed output open are caught and dropped, so the caller gets no signal
	 * and learns the outcome only from whether the file exists.
	 */
	private void copyDB(File outfile, String filename) {
		if (!outfile.exists()) {
			File dir = outfile.getParentFile();
			// A plain file at the parent path would stop mkdirs from creating the directory, so it
			// is deleted first.
			if (!dir.isDirectory()) {
				dir.delete();
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// The three streams stay in separate variables so that each one can be closed once the
			// copy is done.
			GZIPInputStream zip = null;
			BufferedInputStream buf = null;
			InputStream in = null;

			// The chain is asset stream, then buffer, then gzip decoder. Reading from the decoder
			// yields the uncompressed bytes that end up in the database file.
			try {
				in = getResources().getAssets().open(filename);
				buf = new BufferedInputStream(in);
				zip = new GZIPInputStream(buf);
			} catch (IOException e) {
			}

			try {
				OutputStream out = new FileOutputStream(outfile);

				byte[] bytes = new byte[1024];
				int count;

				try {
					// read returns -1 at end of stream, which ends the loop. Each chunk is written
					// with its actual byte count, so a short final chunk is not padded with stale
					// bytes from the 1024-byte buffer.
					while ((count = zip.read(bytes)) > 0) {
						out.write(bytes, 0, count);
					}
					// The output is flushed and closed before the input chain, so the file is
					// complete before onBind goes on to open it.
					out.flush();
					out.close();
					zip.close();
					buf.close();
					in.close();
				} catch (IOException e) {
				}

			} catch (FileNotFoundException e) {
			}
		}
	}

	/**
	 * Runs on every bind. Each lookup file that is missing is unpacked, the user tables are
	 * created when usdb.db does not exist yet, and then all five handles are opened for reading.
	 * Every binder call relies on these fields being set here.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		// Each lookup file is unpacked only when it is absent, so later binds reuse the copy made
		// earlier.
		File outfile0 = getDatabasePath("dctz.db");
		if (!outfile0.exists()) {
			copyDB(outfile0, "csdct1s.jpg");
		}
		File outfile1 = getDatabasePath("dctz1.db");
		if (!outfile1.exists()) {
			copyDB(outfile1, "csdct2s.jpg");
		}
		File outfile2 = getDatabasePath("dctz2.db");
		if (!outfile2.exists()) {
			copyDB(outfile2, "csdct3s.jpg");
		}
		File outfile3 = getDatabasePath("dctz3.db");
		if (!outfile3.exists()) {
			copyDB(outfile3, "csdct4s.jpg");
		}

		// The existence check runs before any helper call on this file, so the table creation
		// below happens only on the bind that first creates the user database.
		File outfileu = getDatabasePath("usdb.db");
		if (!outfileu.exists()) {
			int ii = 0;
			SQLiteDatabase wDBu = DBHlpu.getWritableDatabase();
			// Creates 27 tables, usTB0 to usTB26, one for each value getN can return. In each
			// table cr is the word, c its use count, and af1 to af5 up to five words seen after
			// it, most recent first.
			for (ii = 0; ii < 27; ii++) {
				wDBu.execSQL("create table usTB" + ii
						+ "(cr text not null, c integer not null,"
						+ " af1 text not null, af2 text not null,"
						+ " af3 text not null, af4 text not null,"
						+ " af5 text not null);");
			}
		}

		// Handles are opened again on each bind and kept in the fields that the binder reads.
		rDB = DBHlp.getReadableDatabase();
		rDB1 = DBHlp1.getReadableDatabase();
		rDB2 = DBHlp2.getReadableDatabase();
		rDB3 = DBHlp3.getReadableDatabase();
		uDB = DBHlpu.getReadableDatabase();

		// A single binder instance is returned to every client, so the state fields inside it are
		// shared by all callers.
		return myBinder;
	}

	/**
	 * The fields below carry state from one call to the next, so what CandidateList returns
	 * depends on what earlier calls found.
	 */
	private final IDctService.Stub myBinder = new IDctService.Stub() {

		// Counts consecutive CandidateList calls that got past the direct lookup without an
		// immediate suggestion. It is reset by a direct match or by an empty word.
		int hitStreak = 0;
		// Counts consecutive calls whose direct lookup found nothing at all, held-back words
		// included. Any hit, even a held-back one, resets it to zero.
		int missStreak = 0;

		// Holds sixteen key pairs from sendKeys: [i][0] is the primary character and [i][1] the
		// alternate. doubledConsonantFor searches the alternates, and key[10][0] and key[11][0]
		// act as word separators in the split step.
		private char[][] key = new char[16][2];

		// commonPrefix is the last lookup key that produced direct suggestions. doublePrefix is
		// the last doubled-letter rewrite that produced suggestions, and doubleCount is how many
		// characters the rewritten key has grown beyond the typed text. Together they let the next
		// call apply that rewrite to the longer input again.
		String commonPrefix = "", doublePrefix = "";
		int doubleCount = 0;

		// preWord sets autoup when the current word starts a sentence. altKeySet comes from the
		// 33rd character given to sendKeys. It turns off the doubled-letter steps and the reuse of
		// doublePrefix, and it enables key[11][0] as a second separator.
		boolean autoup = false;
		boolean altKeySet = false;

		// The last list returned from a direct hit or from a fallback. A later call that finds
		// nothing returns it again with new status and input slots. delUsDb sets it to null after
		// a successful deletion.
		List<String> prlist = null;

		// Builds the suggestion list for the word being typed. Slot 0 is a status mark, slot 1 the
		// preferred word and slot 2 the input word, and suggestions start at index 3. Adding stops
		// at limit + 2 entries, so a limit of 10 leaves room for nine suggestions. Later steps run
		// only when earlier ones returned nothing: direct lookup, doubled-letter rewrite, two-word
		// split, wildcard patterns, then the common part alone. With nothing found, prlist or a
		// three-entry list is returned.
		@Override
		public List<String> CandidateList(String sentence, String f_wrd,
				String word, int limit, boolean quickness) {
			// sentence : text ending with the current word, word : current text
			// limit : result limit
			String kword; // key word
			// common is the part of the input shared with commonPrefix. prefix carries the last
			// bucket prefix from one lookup step to the next, so each deeper step can test it.
			String txt = "", stxt, prefix = "", common;
			int i, j, n, f;
			// The status number used by the fallbacks: it equals missStreak, raised from 1 to 2
			// once hitStreak is above 1.
			int mode;
			boolean iscap = false;
			// Marks input that held a double quote. Such input skips the doubled-letter rewrite,
			// the shorter-split retry and both wildcard passes.
			boolean cq = false;
			// Set by the first wildcard pass once it yields a suggestion, so the second pass is
			// skipped.
			boolean matched = false;
			List<String> candidates = new ArrayList<String>(); // candidate list

			// One cursor variable is reused by every query, and each cursor is closed before the
			// next query opens another.
			Cursor cursor = null;
			String stmt;

			// An empty word means a new word is about to begin. All streaks and remembered
			// prefixes are reset, and the list returned is '0', '0', then up to five stored
			// followers of the previous word. Only two header entries are added in this branch, so
			// the followers start at index 2, not 3.
			if (word.equals("")) {
				missStreak = 0;
				hitStreak = 0;
				commonPrefix = "";
				doublePrefix = "";
				doubleCount = 0;
				candidates.add("0");
				candidates.add("0");

				// preWord also sets autoup, which the capitalisation of followers reads, so it has
				// to run before the row is read.
				txt = preWord(word, sentence);

				if (!txt.equals("")) {
					// This query passes the previous word as a bound argument instead of building
					// it into the SQL text. upper() on both sides lets a stored form match
					// whatever case the word was typed in.
					cursor = uDB.rawQuery("select * from usTB" + getN(txt.charAt(0))
							+ " where upper(cr) = upper(?)", new String[] { txt });

					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						// Columns 2 to 6 are af1 to af5. Empty strings mark unused slots and are
						// skipped, so fewer than five followers may be returned.
						if (!cursor.getString(2).equals("")) { // predict
							if (autoup) {
								candidates.add(cap(cursor.getString(2)));
							} else {
								candidates.add(cursor.getString(2));
							}
						}
						if (!cursor.getString(3).equals("")) { // predict
							if (autoup) {
								candidates.add(cap(cursor.getString(3)));
							} else {
								candidates.add(cursor.getString(3));
							}
						}
						if (!cursor.getString(4).equals("")) { // predict
							if (autoup) {
								candidates.add(cap(cursor.getString(4)));
							} else {
								candidates.add(cursor.getString(4));
							}
						}
						if (!cursor.getString(5).equals("")) { // predict
							if (autoup) {
								candidates.add(cap(cursor.getString(5)));
							} else {
								candidates.add(cursor.getString(5));
							}
						}
						if (!cursor.getString(6).equals("")) { // predict
							if (autoup) {
								candidates.add(cap(cursor.getString(6)));
							} else {
								candidates.add(cursor.getString(6));
							}
						}
					}
					cursor.close();
				}
				return candidates;
			} else if (Character.isUpperCase(word.charAt(0))) {
				// A leading capital is lowered for the lookup, and iscap makes every returned word
				// capitalised again. For example, 'Abc' is searched as 'abc' and each result comes
				// back through cap.
				kword = low(word);
				iscap = true;
			} else {
				kword = word;
			}

			candidates.add(""); // status mark
			candidates.add(""); // preferred word
			candidates.add(""); // input word

			// Applies the last doubled-letter rewrite again to the longer input. Example: if a key
			// pair maps '9' to 'l' and 'ko9' was rewritten to 'koll', doubleCount is 1. Typing
			// 'ko9o' passes the length test because 4 is not below 3, and kword becomes 'koll' +
			// 'ko9o'.substring(3) = 'kollo'.
			if (!altKeySet && !doublePrefix.equals("")) {
				// The input has been shortened below the typed part of the rewrite; for 'koll'
				// with doubleCount 1 that means fewer than three characters. The rewrite and
				// commonPrefix are then forgotten.
				if (kword.length() < doublePrefix.length() - doubleCount) {
					doublePrefix = "";
					doubleCount = 0;
					commonPrefix = "";
				} else {
					kword = doublePrefix
							+ kword.substring(doublePrefix.length()
									- doubleCount);
					// Status 'a' records that the remembered rewrite was applied to this input.
					candidates.set(0, "a");
				}
			}

			// Double quotes are doubled so that kword stays inside the double-quoted LIKE literals
			// built below.
			if (kword.contains("\"")) {
				kword = kword.replaceAll("\"", "\"\"");
				cq = true;
			}

			// n picks both the user table and the one-letter lookup table from the first
			// character. For example, 'a' or 'A' gives 0, and any first character that is not an
			// ASCII letter gives 26.
			n = getN(kword.charAt(0));

			// first test for all user database
			stmt = "select cr from usTB" + n
					+ " where cr like \"" + kword + "%\"" + " or cr like \""
					+ cap(kword) + "%\""
					+ " order by (case when length(cr)=" + kword.length() + " then 1 else 2 end), c desc limit "
					+ limit;
			// User words come first. They match kword, or kword with a capitalised first letter,
			// as a prefix. Rows exactly as long as kword, which is the input itself, sort ahead of
			// longer ones, and then rows sort by use count c, highest first.
			cursor = uDB.rawQuery(stmt, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					if (iscap) {
						stxt = cap(cursor.getString(0));
					} else {
						stxt = cursor.getString(0);
					}
					// A duplicate is skipped before the size test, so a repeated word never uses
					// up room. Once the list holds limit + 2 entries, the scan stops.
					if (!candidates.contains(stxt)) {
						if (candidates.size() < limit + 2) {
							candidates.add(stxt);
						} else {
							break;
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

			// for frequent used word
			List<String> fwrds = new ArrayList<String>();

			// The one-letter table CZE<n> in rDB has the word in column 0 and a number f in column
			// 1. Words with f below 20001 join the list at once, and the others wait in fwrds to
			// be appended after everything else. Rows sort only by exact length first, with no
			// second sort key.
			if (candidates.size() < limit + 2) {
				stmt = "select * from CZE" + n
						+ " where cze like \"" + kword + "%\""
						+ " or cze like \"" + cap(kword) + "%\""
						+ " order by (case when length(cze)="
						+ kword.length() + " then 1 else 2 end)  limit " + limit;
				cursor = rDB.rawQuery(stmt, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						if (iscap) {
							stxt = cap(cursor.getString(0));
						} else {
							stxt = cursor.getString(0);
						}
						f = cursor.getInt(1);

						// The cap counts fwrds as well, so held-back words can end the scan even
						// though they are added to the list later.
						if ((candidates.size() + fwrds.size()) < limit + 2) {
							if (f < 20001) {
								if (!candidates.contains(stxt)) {
									candidates.add(stxt);
								}
							} else {
								if (!fwrds.contains(stxt)) {
									fwrds.add(stxt);
								}
							}
						} else {
							break;
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}

			// second test for 2 alpha words
			if (candidates.size() < limit + 2) {
				// The two-letter bucket in rDB1 is skipped for one-character input and for a first
				// letter q or x. getM receives the first two characters with only the first one
				// lowered, so a capital second letter keeps its case when the bucket is chosen.
				if (kword.length() > 1 && allowsTwoLetterLookup(kword.charAt(0))) {
					stmt = "select * from CZE" + getM(low(kword.substring(0, 2))) + " where cze like \""
							+ kword + "%\"" + " or cze like \"" + cap(kword) + "%\""
							+ " order by (case when length(cze)="
							+ kword.length() + " then 1 else 2 end)  limit " + limit;
					cursor = rDB1.rawQuery(stmt, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();

						do {

							if (iscap) {
								stxt = cap(cursor.getString(0));
							} else {
								stxt = cursor.getString(0);
							}
							f = cursor.getInt(1);

							if ((candidates.size() + fwrds.size()) < limit + 2) {
								if (f < 20001) {
									if (!candidates.contains(stxt)) {
										candidates.add(stxt);
									}
								} else {
									if (!fwrds.contains(stxt)) {
										fwrds.add(stxt);
									}
								}
							} else {
								break;
							}
						} while (cursor.moveToNext());
					}
					cursor.close();
				}
			}

			// third test for 3 alpha words
			if ((candidates.size() + fwrds.size()) < limit + 2) {
				// The three-letter bucket in rDB2. prefix is kept so that the four-letter step can
				// test it.
				if (kword.length() > 2) {
					prefix = low(kword.substring(0, 3));

					stmt = "select * from CZE" + getX(prefix) + " where cze like \"" + kword
							+ "%\"" + " or cze like \"" + cap(kword) + "%\""
							+ " order by (case when length(cze)="
							+ kword.length() + " then 1 else 2 end)  limit " + limit;
					cursor = rDB2.rawQuery(stmt, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();

						do {

							if (iscap) {
								stxt = cap(cursor.getString(0));
							} else {
								stxt = cursor.getString(0);
							}
							f = cursor.getInt(1);

							if ((candidates.size() + fwrds.size()) < limit + 2) {
								if (f < 20001) {
									if (!candidates.contains(stxt)) {
										candidates.add(stxt);
									}
								} else {
									if (!fwrds.contains(stxt)) {
										fwrds.add(stxt);
									}
								}
							} else {
								break;
							}
						} while (cursor.moveToNext());
					}
					cursor.close();

				}
			}

			// fourth test for 4 alpha words
			if ((candidates.size() + fwrds.size()) < limit + 2) {
				// The four-letter bucket in rDB3 is queried only when the three-letter prefix just
				// computed is one that isSpecialThreePrefix accepts.
				if (kword.length() > 3 && isSpecialThreePrefix(prefix)) {
					prefix = low(kword.substring(0, 4));

					stmt = "select * from CZE" + getY(prefix) + " where cze like \"" + kword
							+ "%\"" + " or cze like \"" + cap(kword) + "%\""
							+ " order by (case when length(cze)="
							+ kword.length() + " then 1 else 2 end)  limit " + limit;
					cursor = rDB3.rawQuery(stmt, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();

						do {

							if (iscap) {
								stxt = cap(cursor.getString(0));
							} else {
								stxt = cursor.getString(0);
							}
							f = cursor.getInt(1);

							if ((candidates.size() + fwrds.size()) < limit + 2) {
								if (f < 20001) {
									if (!candidates.contains(stxt)) {
										candidates.add(stxt);
									}
								} else {
									if (!fwrds.contains(stxt)) {
										fwrds.add(stxt);
									}
								}
							} else {
								break;
							}
						} while (cursor.moveToNext());
					}
					cursor.close();

				}
			}

			// fifth test for 5 alpha words
			if ((candidates.size() + fwrds.size()) < limit + 2) {
				// The five-letter tables are named CZE99 followed by getZ's result, so either
				// CZE990 or CZE991 in rDB3. They are used only for the four prefixes that
				// isSpecialFourPrefix accepts.
				if (kword.length() > 4 && isSpecialFourPrefix(prefix)) {
					prefix = low(kword.substring(0, 5));

					stmt = "select * from CZE99" + getZ(prefix) + " where cze like \"" + kword
							+ "%\"" + " or cze like \"" + cap(kword) + "%\""
							+ " order by (case when length(cze)="
							+ kword.length() + " then 1 else 2 end)  limit " + limit;
					cursor = rDB3.rawQuery(stmt, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();

						do {

							if (iscap) {
								stxt = cap(cursor.getString(0));
							} else {
								stxt = cursor.getString(0);
							}
							f = cursor.getInt(1);

							if ((candidates.size() + fwrds.size()) < limit + 2) {
								if (f < 20001) {
									if (!candidates.contains(stxt)) {
										candidates.add(stxt);
									}
								} else {
									if (!fwrds.contains(stxt)) {
										fwrds.add(stxt);
									}
								}
							} else {
								break;
							}
						} while (cursor.moveToNext());
					}
					cursor.close();

				}
			}

			// The list always holds three header entries, so a combined size above 3 means at
			// least one word was found, held-back ones included.
			if (candidates.size() + fwrds.size() > 3) {
				missStreak = 0;
			} else {
				missStreak++;
			}

			// Direct hit. kword becomes commonPrefix for later calls and held-back words fill the
			// remaining room. If the input itself is a suggestion, it moves to index 3 and becomes
			// the preferred word; otherwise the first suggestion is preferred.
			if (candidates.size() > 3) {
				hitStreak = 0;

				commonPrefix = kword;

				if (fwrds.size() > 0) {

					// Held-back words fill only the room left under limit + 2, and always come
					// after every immediate suggestion.
					for (i = 0; i < fwrds.size(); i++) {
						if ((candidates.size() < limit + 2)) {
							if (!candidates.contains(fwrds.get(i))) {
								candidates.add(fwrds.get(i));
							}
						} else {
							break;
						}
					}
				}

				if (iscap) {
					kword = cap(kword);
				}
				// The test i > 0 excludes slot 0. For example, a one-letter input 'a' could
				// otherwise match the status mark 'a' placed there by the rewrite reuse.
				i = candidates.indexOf(kword);
				if (i > 0) {
					if (candidates.get(1).equals("")) {
						candidates.set(1, kword);
						// The word is removed before it is inserted at 3, so index i is still
						// valid when it is removed and the word ends up at the front of the
						// suggestions.
						candidates.remove(i);
						candidates.add(3, kword);
					}
				} else {
					if (candidates.get(1).equals("")) {
						candidates.set(1, candidates.get(3));
					}
				}

				// Slot 2 gets the caller's own text, not kword, so a rewritten or lowered key
				// never appears as the input.
				candidates.set(2, word);
				// The list object itself is stored, not a copy, so later fallback calls change and
				// return this same object.
				prlist = candidates;

				return candidates;
			}

			// Getting here means the direct lookup gave no immediate suggestion, though fwrds may
			// hold held-back words.
			hitStreak++;

			// Examples: the first miss after a hit gives missStreak 1, hitStreak 1 and mode 1. A
			// miss with missStreak 1 and hitStreak 2 gives mode 2. A third miss in a row gives
			// mode 3.
			mode = missStreak;

			if (mode == 1) {
				if (hitStreak > 1) {
					mode++;
				}
			}

			// Doubled-letter rewrite. It finds one character whose key pair, according to
			// doubledConsonantFor, has c, l or r as its primary character, writes that letter
			// twice in its place, and runs the full lookup chain on the result. Held-back rewrite
			// words go to rareDoubledWords.
			if (!altKeySet && !cq) {
				List<String> rareDoubledWords = new ArrayList<String>();

				// try doubling a consonant typed with its alternate key
				j = kword.length() - 1;
				// txt stays '' when no character maps to a doubled letter, and then the whole
				// rewrite chain below is skipped.
				txt = "";

				// After an earlier hit, the scan goes from the end of the input back to one
				// position before the end of commonPrefix, so the edit falls in the newly typed
				// part. Example: commonPrefix 'abc' and kword 'abcde' try indexes 4, 3 and 2, and
				// then the second scan tries 1.
				if (commonPrefix.length() > 0) {
					for (i = j; i > commonPrefix.length() - 2; i--) {
						stxt = doubledConsonantFor(kword.charAt(i));
						if (!stxt.equals("")) {
							txt = kword.substring(0, i) + stxt + stxt
									+ kword.substring(i + 1);
							break;
						}
					}

					// The second scan covers commonPrefix.length() - 2 down to index 1, the part
					// that already matched before. It needs a commonPrefix of at least two
					// characters.
					if (txt.equals("") && commonPrefix.length() > 1) {
						for (j = commonPrefix.length() - 2; j > 0; j--) {
							stxt = doubledConsonantFor(kword.charAt(j));
							if (!stxt.equals("")) {
								txt = kword.substring(0, j) + stxt + stxt
										+ kword.substring(j + 1);
								break;
							}
						}
					}

				} else {
					// With no earlier hit, every position from index 1 onward is tried, first to
					// last. Index 0 is never replaced, so the rewrite keeps the same first
					// character and table.
					for (j = 1; j < kword.length(); j++) {
						stxt = doubledConsonantFor(kword.charAt(j));
						if (!stxt.equals("")) {
							txt = kword.substring(0, j) + stxt + stxt
									+ kword.substring(j + 1);
							break;
						}
					}
				}

				// This is the same chain as the direct lookup, run on the rewritten text. The cap
				// counts candidates together with rareDoubledWords, not fwrds.
				if (!txt.equals("")) {
					n = getN(txt.charAt(0));

					stmt = "select cr from usTB" + n
							+ " where cr like \"" + txt + "%\""
							+ " or cr like \"" + cap(txt) + "%\""
							+ " order by (case when length(cr)=" + txt.length() + " then 1 else 2 end), c desc limit "
							+ limit;
					cursor = uDB.rawQuery(stmt, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							if (iscap) {
								stxt = cap(cursor.getString(0));
							} else {
								stxt = cursor.getString(0);
							}
							if (!candidates.contains(stxt)) {
								if (candidates.size() < limit + 2) {
									candidates.add(stxt);
								} else {
									break;
								}
							}
						} while (cursor.moveToNext());
					}
					cursor.close();

					if (candidates.size() + rareDoubledWords.size() < limit + 2) {

						stmt = "select * from CZE" + n
								+ " where cze like \"" + txt + "%\"" + " or cze like \""
								+ cap(txt) + "%\""
								+ " order by (case when length(cze)="
								+ txt.length() + " then 1 else 2 end)  limit " + limit;
						cursor = rDB.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}
								f = cursor.getInt(1);
								if (candidates.size() + rareDoubledWords.size() < limit + 2) {
									if (f < 20001) {
										if (!candidates.contains(stxt)) {
											candidates.add(stxt);
										}
									} else {
										if (!rareDoubledWords.contains(stxt)) {
											rareDoubledWords.add(stxt);
										}
									}
								} else {
									break;
								}
							} while (cursor.moveToNext());
						}
						cursor.close();

					}

					if (candidates.size() + rareDoubledWords.size() < limit + 2) {

						if (txt.length() > 1
								&& allowsTwoLetterLookup(txt.charAt(0))) {
							stmt = "select * from CZE" + getM(low(txt.substring(0, 2))) + " where cze like \""
									+ txt + "%\"" + " or cze like \"" + cap(txt)
									+ "%\""
									+ " order by (case when length(cze)="
									+ txt.length()
									+ " then 1 else 2 end)  limit " + limit;
							cursor = rDB1.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();

								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}
									f = cursor.getInt(1);
									if (candidates.size() + rareDoubledWords.size() < limit + 2) {
										if (f < 20001) {
											if (!candidates.contains(stxt)) {
												candidates.add(stxt);
											}
										} else {
											if (!rareDoubledWords.contains(stxt)) {
												rareDoubledWords.add(stxt);
											}
										}
									} else {
										break;
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					}

					if (candidates.size() + rareDoubledWords.size() < limit + 2) {
						if (txt.length() > 2) {

							prefix = low(txt.substring(0, 3));

							stmt = "select * from CZE" + getX(prefix) + " where cze like \""
									+ txt + "%\"" + " or cze like \"" + cap(txt)
									+ "%\"" + " order by (case when length(cze)="
									+ txt.length() + " then 1 else 2 end)  limit " + limit;
							cursor = rDB2.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();

								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}
									f = cursor.getInt(1);
									if (candidates.size() + rareDoubledWords.size() < limit + 2) {
										if (f < 20001) {
											if (!candidates.contains(stxt)) {
												candidates.add(stxt);
											}
										} else {
											if (!rareDoubledWords.contains(stxt)) {
												rareDoubledWords.add(stxt);
											}
										}
									} else {
										break;
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					}
					if (candidates.size() + rareDoubledWords.size() < limit + 2) {
						// prefix was taken from txt in the step above only when txt is longer than
						// two characters. Otherwise it still holds the direct lookup's value, but
						// then txt.length() > 3 fails anyway.
						if (txt.length() > 3 && isSpecialThreePrefix(prefix)) {
							prefix = low(txt.substring(0, 4));

							stmt = "select * from CZE" + getY(prefix) + " where cze like \"" + txt
									+ "%\"" + " or cze like \"" + cap(txt) + "%\""
									+ " order by (case when length(cze)="
									+ txt.length() + " then 1 else 2 end)  limit "
									+ limit;
							cursor = rDB3.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();

								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}
									f = cursor.getInt(1);
									if (candidates.size() + rareDoubledWords.size() < limit + 2) {
										if (f < 20001) {
											if (!candidates.contains(stxt)) {
												candidates.add(stxt);
											}
										} else {
											if (!rareDoubledWords.contains(stxt)) {
												rareDoubledWords.add(stxt);
											}
										}
									} else {
										break;
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					}
					if (candidates.size() + rareDoubledWords.size() < limit + 2) {
						if (txt.length() > 4 && isSpecialFourPrefix(prefix)) {
							prefix = low(txt.substring(0, 5));
							stmt = "select * from CZE99" + getZ(prefix) + " where cze like \"" + txt
									+ "%\"" + " or cze like \"" + cap(txt) + "%\""
									+ " order by (case when length(cze)="
									+ txt.length() + " then 1 else 2 end)  limit "
									+ limit;
							cursor = rDB3.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();

								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}
									f = cursor.getInt(1);
									if (candidates.size() + rareDoubledWords.size() < limit + 2) {
										if (f < 20001) {
											if (!candidates.contains(stxt)) {
												candidates.add(stxt);
											}
										} else {
											if (!rareDoubledWords.contains(stxt)) {
												rareDoubledWords.add(stxt);
											}
										}
									} else {
										break;
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					}
				}

				// dot input test

				List<String> typedWords = new ArrayList<String>();

				// Typed-text lookup. It runs only when kword differs from the typed word beyond
				// its first letter's case, which happens after a remembered rewrite was applied
				// again. Matches of the raw text are collected in typedWords.
				if (!kword.equals(low(word))) {
					n = getN(word.charAt(0));

					// test1
					stmt = "select cr from usTB" + n
							+ " where cr like \"" + word + "%\"" + " or cr like \""
							+ cap(word) + "%\""
							+ " order by (case when length(cr)=" + word.length() + " then 1 else 2 end), c desc limit "
							+ limit;
					cursor = uDB.rawQuery(stmt, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();

						do {
							if (iscap) {
								stxt = cap(cursor.getString(0));
							} else {
								stxt = cursor.getString(0);
							}

							if (!typedWords.contains(stxt)) {
								// typedWords has its own cap of limit + 2, separate from
								// candidates. The merge below trims whatever does not fit.
								if (typedWords.size() < limit + 2) {
									typedWords.add(stxt);
								} else {
									break;
								}
							}
						} while (cursor.moveToNext());
					}
					cursor.close();

					// This chain adds every matching word whatever its f value, unlike the direct
					// chain.
					if (typedWords.size() < limit + 2) {

						stmt = "select * from CZE" + n
								+ " where cze like \"" + word + "%\"" + " or cze like \""
								+ cap(word) + "%\""
								+ " order by (case when length(cze)="
								+ word.length() + " then 1 else 2 end)  limit " + limit;
						cursor = rDB.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}
								if (!typedWords.contains(stxt)) {
									if (typedWords.size() < limit + 2) {
										typedWords.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());
						}
						cursor.close();
					}

					if (typedWords.size() < limit + 2) {

						if (word.length() > 1
								&& allowsTwoLetterLookup(word.charAt(0))) {
							stmt = "select * from CZE" + getM(low(word.substring(0, 2))) + " where cze like \""
									+ word + "%\"" + " or cze like \"" + cap(word)
									+ "%\""
									+ " order by (case when length(cze)="
									+ word.length()
									+ " then 1 else 2 end)  limit " + limit;

							cursor = rDB1.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}
									if (!typedWords.contains(stxt)) {
										if (typedWords.size() < limit + 2) {
											typedWords.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					}

					if (typedWords.size() < limit + 2) {

						if (word.length() > 2) {
							prefix = low(word.substring(0, 3));

							stmt = "select * from CZE" + getX(prefix) + " where cze like \"" + word
									+ "%\"" + " or cze like \"" + cap(word) + "%\""
									+ " order by (case when length(cze)="
									+ word.length() + " then 1 else 2 end)  limit " + limit;
							cursor = rDB2.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();

								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}
									if (!typedWords.contains(stxt)) {
										if (typedWords.size() < limit + 2) {
											typedWords.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					}

					if (typedWords.size() < limit + 2) {
						if (word.length() > 3 && isSpecialThreePrefix(prefix)) {
							prefix = low(word.substring(0, 4));

							stmt = "select * from CZE" + getY(prefix) + " where cze like \"" + word
									+ "%\"" + " or cze like \"" + cap(word) + "%\""
									+ " order by (case when length(cze)="
									+ word.length() + " then 1 else 2 end)  limit " + limit;
							cursor = rDB3.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();

								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}
									if (!typedWords.contains(stxt)) {
										if (typedWords.size() < limit + 2) {
											typedWords.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					}

					if (typedWords.size() < limit + 2) {
						if (word.length() > 4 && isSpecialFourPrefix(prefix)) {
							prefix = low(word.substring(0, 5));

							stmt = "select * from CZE99" + getZ(prefix) + " where cze like \"" + word
									+ "%\"" + " or cze like \"" + cap(word) + "%\""
									+ " order by (case when length(cze)="
									+ word.length() + " then 1 else 2 end)  limit " + limit;
							cursor = rDB3.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();

								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}
									if (!typedWords.contains(stxt)) {
										if (typedWords.size() < limit + 2) {
											typedWords.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					}
				}

				// Rewrite hit. The rewrite is remembered for the next call and doubleCount grows
				// by one. Then rare rewritten words, held-back direct words and typed-text words
				// are appended in that order, each only while room remains, and the status becomes
				// 'a'.
				if (candidates.size() > 3) {
					doublePrefix = txt;
					doubleCount++;

					if (rareDoubledWords.size() > 0) {
						for (i = 0; i < rareDoubledWords.size(); i++) {
							if ((candidates.size() < limit + 2)) {
								if (!candidates.contains(rareDoubledWords.get(i))) {
									candidates.add(rareDoubledWords.get(i));
								}
							} else {
								break;
							}
						}
					}
					if (fwrds.size() > 0) {
						for (i = 0; i < fwrds.size(); i++) {
							if ((candidates.size() < limit + 2)) {
								if (!candidates.contains(fwrds.get(i))) {
									candidates.add(fwrds.get(i));
								}
							} else {
								break;
							}
						}
					}

					if (typedWords.size() > 0) {
						for (i = 0; i < typedWords.size(); i++) {
							if ((candidates.size() < limit + 2)) {
								if (!candidates.contains(typedWords.get(i))) {
									candidates.add(typedWords.get(i));
								}
							} else {
								break;
							}
						}
					}

					candidates.set(0, "a");

					// Every suggestion at this point came from a txt prefix pattern, so it is at
					// least kword.length() + 1 characters long. The preferred word is the first
					// suggestion cut to that length. Example: kword 'ko9' with a first suggestion
					// 'kollxyz' gives 'koll', which is promoted only if it is itself a suggestion.
					stxt = candidates.get(3).substring(0, kword.length() + 1);

					i = candidates.indexOf(stxt);
					if (i > 0) {
						if (candidates.get(1).equals("")) {
							candidates.set(1, stxt);
							candidates.remove(i);
							candidates.add(3, stxt);
						}
					} else {
						if (candidates.get(1).equals("")) {
							candidates.set(1, candidates.get(3));
						}
					}
					candidates.set(2, word);

					return candidates;
				}

				// No rewrite hit, but some held-back or typed words exist. If there are held-back
				// direct words, they are the only ones added. Otherwise rare rewritten words (with
				// status 'a') and then typed-text words fill the list.
				if (fwrds.size() + rareDoubledWords.size() + typedWords.size() > 0) {
					if (fwrds.size() > 0) {
						for (i = 0; i < fwrds.size(); i++) {
							if ((candidates.size() < limit + 2)) {
								if (!candidates.contains(fwrds.get(i))) {
									candidates.add(fwrds.get(i));
								}
							} else {
								break;
							}
						}
					} else {
						if (rareDoubledWords.size() > 0) {
							candidates.set(0, "a");
							for (i = 0; i < rareDoubledWords.size(); i++) {
								if ((candidates.size() < limit + 2)) {
									if (!candidates.contains(rareDoubledWords.get(i))) {
										candidates.add(rareDoubledWords.get(i));
									}
								} else {
									break;
								}
							}
						}

						if (typedWords.size() > 0) {
							for (i = 0; i < typedWords.size(); i++) {
								if ((candidates.size() < limit + 2)) {
									if (!candidates.contains(typedWords.get(i))) {
										candidates.add(typedWords.get(i));
									}
								} else {
									break;
								}
							}
						}
					}

					// The preferred word is the input itself when it appears among the
					// suggestions.
					if (iscap) {
						stxt = cap(kword);
					} else {
						stxt = kword;
					}

					i = candidates.indexOf(stxt);
					if (i > 0) {
						if (candidates.get(1).equals("")) {
							candidates.set(1, stxt);
							candidates.remove(i);
							candidates.add(3, stxt);
						}
					} else {
						if (candidates.get(1).equals("")) {
							candidates.set(1, candidates.get(3));
						}
					}

					candidates.set(2, word);
					return candidates;
				}

			} else if (fwrds.size() > 0) {
				// With the rewrite steps turned off, held-back direct words are still returned
				// instead of falling through to the fallbacks.
				for (i = 0; i < fwrds.size(); i++) {
					if ((candidates.size() < limit + 2)) {
						if (!candidates.contains(fwrds.get(i))) {
							candidates.add(fwrds.get(i));
						}
					} else {
						break;
					}
				}

				if (iscap) {
					stxt = cap(kword);
				} else {
					stxt = kword;
				}

				i = candidates.indexOf(stxt);
				if (i > 0) {
					if (candidates.get(1).equals("")) {
						candidates.set(1, stxt);
						candidates.remove(i);
						candidates.add(3, stxt);
					}
				} else {
					if (candidates.get(1).equals("")) {
						candidates.set(1, candidates.get(3));
					}
				}

				candidates.set(2, word);
				return candidates;
			}

			// common part of this word and the last matched word
			if (commonPrefix.length() > 1) {
				// At this point the list holds only its three header entries. Examples with
				// commonPrefix 'abc': 'abcd' contains it, so common is 'abc'; 'ab' is shorter, so
				// common is 'ab'; 'abxd' neither contains it nor is shorter, so common is 'ab'.
				// The test uses contains, not a prefix check. A commonPrefix of zero or one
				// character is kept only when kword contains it.
				if (kword.contains(commonPrefix)) {
					common = commonPrefix;
				} else if (kword.length() < commonPrefix.length()) {
					common = kword;
				} else {
					common = commonPrefix.substring(0, commonPrefix.length() - 1);
				}
			} else if (kword.contains(commonPrefix)) {
				common = commonPrefix;
			} else {
				common = "";
			}

			// try splitting the input into two words after the common part
			if (common.length() > 1 && commonPrefix.length() < kword.length()) {
				// The split needs an input longer than commonPrefix and at least two characters
				// after common. First it checks that some word begins with common, using the user
				// table with no bound and then each lookup bucket in turn.
				if (kword.length() - common.length() > 1) {
					boolean found;
					String rest;

					n = getN(common.charAt(0));
					stmt = "select cr from usTB" + n + " where cr like \"" + common + "%\" or cr like \""
							+ cap(common) + "%\" limit " + limit;
					cursor = uDB.rawQuery(stmt, null);
					// Only the row count matters here: found means some user word begins with
					// common.
					found = cursor.getCount() > 0;
					cursor.close();

					if (!found) {
						// SQL binds AND more tightly than OR, so 'and f <10001' limits only the
						// rows that match the capitalised pattern. Rows matching the plain pattern
						// pass whatever their f value.
						stmt = "select cze from CZE" + n + " where cze like \"" + common
								+ "%\" or cze like \"" + cap(common) + "%\" and f <10001 limit " + limit;
						cursor = rDB.rawQuery(stmt, null);
						found = cursor.getCount() > 0;
						cursor.close();

						// Each deeper bucket is checked only when the shallower one found nothing,
						// with the same q/x and special-prefix gates as the main chain.
						if (!found && common.length() > 1 && allowsTwoLetterLookup(common.charAt(0))) {
							stmt = "select cze from CZE" + getM(low(common.substring(0, 2)))
									+ " where cze like \"" + common + "%\" or cze like \""
									+ cap(common) + "%\" and f <10001 limit " + limit;
							cursor = rDB1.rawQuery(stmt, null);
							found = cursor.getCount() > 0;
							cursor.close();

							if (!found && common.length() > 2) {
								prefix = low(common.substring(0, 3));
								stmt = "select cze from CZE" + getX(prefix)
										+ " where cze like \"" + common + "%\" or cze like \""
										+ cap(common) + "%\" and f <10001 limit " + limit;
								cursor = rDB2.rawQuery(stmt, null);
								found = cursor.getCount() > 0;
								cursor.close();

								if (!found && common.length() > 3 && isSpecialThreePrefix(prefix)) {
									prefix = low(common.substring(0, 4));
									stmt = "select cze from CZE" + getY(prefix)
											+ " where cze like \"" + common + "%\" or cze like \""
											+ cap(common) + "%\" and f <10001 limit " + limit;
									cursor = rDB3.rawQuery(stmt, null);
									found = cursor.getCount() > 0;
									cursor.close();

									if (!found && common.length() > 4 && isSpecialFourPrefix(prefix)) {
										prefix = low(common.substring(0, 5));
										stmt = "select cze from CZE99" + getZ(prefix)
												+ " where cze like \"" + common
												+ "%\" or cze like \"" + cap(common)
												+ "%\" and f <10001 limit " + limit;
										cursor = rDB3.rawQuery(stmt, null);
										found = cursor.getCount() > 0;
										cursor.close();
									}
								}
							}
						}
					}

					// rest is everything after common, at least two characters long here.
					rest = kword.substring(common.length());

					// Each word that starts with rest is offered as common, a space, then that
					// word, capitalised as a whole when the input was. Example: common 'ab' and
					// kword 'abcd' give rest 'cd', and a stored 'cde' becomes 'ab cde'.
					if (found && !rest.equals("")) {
						// rest's first character picks the tables. Results are built from common
						// and the stored word, not from the typed text.
						n = getN(rest.charAt(0));
						stmt = "select cr from usTB" + n + " where cr like \"" + rest + "%\" or cr like \""
								+ cap(rest) + "%\" order by (case when length(cr)=" + rest.length()
								+ " then 1 else 2 end), c desc limit " + limit;
						cursor = uDB.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(common + " " + cursor.getString(0));
								} else {
									stxt = common + " " + cursor.getString(0);
								}
								if (!candidates.contains(stxt)) {
									if (candidates.size() < limit + 2) {
										candidates.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());
						}
						cursor.close();

						if (candidates.size() < limit + 2) {
							stmt = "select cze from CZE" + n + " where cze like \"" + rest
									+ "%\" or cze like \"" + cap(rest)
									+ "%\" and f <20001 order by (case when length(cze)=" + rest.length()
									+ " then 1 else 2 end)  limit " + limit;
							cursor = rDB.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									if (iscap) {
										stxt = cap(common + " " + cursor.getString(0));
									} else {
										stxt = common + " " + cursor.getString(0);
									}
									if (!candidates.contains(stxt)) {
										if (candidates.size() < limit + 2) {
											candidates.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}

						if (candidates.size() < limit + 2 && rest.length() > 1 && allowsTwoLetterLookup(rest.charAt(0))) {
							stmt = "select cze from CZE" + getM(low(rest.substring(0, 2)))
									+ " where cze like \"" + rest + "%\" or cze like \"" + cap(rest)
									+ "%\" and f <20001 order by (case when length(cze)=" + rest.length()
									+ " then 1 else 2 end)  limit " + limit;
							cursor = rDB1.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									if (iscap) {
										stxt = cap(common + " " + cursor.getString(0));
									} else {
										stxt = common + " " + cursor.getString(0);
									}
									if (!candidates.contains(stxt)) {
										if (candidates.size() < limit + 2) {
											candidates.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}

						if (candidates.size() < limit + 2 && rest.length() > 2) {
							prefix = low(rest.substring(0, 3));
							stmt = "select cze from CZE" + getX(prefix) + " where cze like \"" + rest
									+ "%\" or cze like \"" + cap(rest)
									+ "%\" and f <20001 order by (case when length(cze)=" + rest.length()
									+ " then 1 else 2 end)  limit " + limit;
							cursor = rDB2.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									if (iscap) {
										stxt = cap(common + " " + cursor.getString(0));
									} else {
										stxt = common + " " + cursor.getString(0);
									}
									if (!candidates.contains(stxt)) {
										if (candidates.size() < limit + 2) {
											candidates.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}

						if (candidates.size() < limit + 2 && rest.length() > 3 && isSpecialThreePrefix(prefix)) {
							prefix = low(rest.substring(0, 4));
							stmt = "select cze from CZE" + getY(prefix) + " where cze like \"" + rest
									+ "%\" or cze like \"" + cap(rest)
									+ "%\" and f <20001 order by (case when length(cze)=" + rest.length()
									+ " then 1 else 2 end)  limit " + limit;
							cursor = rDB3.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									if (iscap) {
										stxt = cap(common + " " + cursor.getString(0));
									} else {
										stxt = common + " " + cursor.getString(0);
									}
									if (!candidates.contains(stxt)) {
										if (candidates.size() < limit + 2) {
											candidates.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}

						if (candidates.size() < limit + 2 && rest.length() > 4 && isSpecialFourPrefix(prefix)) {
							prefix = low(rest.substring(0, 5));
							stmt = "select cze from CZE99" + getZ(prefix) + " where cze like \"" + rest
									+ "%\" or cze like \"" + cap(rest)
									+ "%\" and f <20001 order by (case when length(cze)=" + rest.length()
									+ " then 1 else 2 end)  limit " + limit;
							cursor = rDB3.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									if (iscap) {
										stxt = cap(common + " " + cursor.getString(0));
									} else {
										stxt = common + " " + cursor.getString(0);
									}
									if (!candidates.contains(stxt)) {
										if (candidates.size() < limit + 2) {
											candidates.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}
					}

					// Split hit, with status '2'. The preferred entry splits the typed input at
					// the length of the first suggestion's first word. For example, first
					// suggestion 'ab cde' with kword 'abcd' gives 'ab cd', which is promoted if it
					// is itself a suggestion.
					if (candidates.size() > 3) {
						candidates.set(0, "2");
						String[] parts = candidates.get(3).split(" ");
						stxt = kword.substring(0, parts[0].length()) + " " + kword.substring(parts[0].length());
						if (iscap) {
							stxt = cap(stxt);
						}
						i = candidates.indexOf(stxt);
						if (i > 0) {
							if (candidates.get(1).equals("")) {
								candidates.set(1, stxt);
								candidates.remove(i);
								candidates.add(3, stxt);
							}
						} else if (candidates.get(1).equals("")) {
							candidates.set(1, candidates.get(3));
						}
						candidates.set(2, word);
						return candidates;
					}

					// the rest starts with the word separator key
					if (!rest.equals("")) {
						// When rest starts with key[10][0], or with key[11][0] while the alternate
						// set is on, that character is taken as the space between the two words
						// and dropped. rest2 keeps at least one character, because rest has two or
						// more. The lookups run only when common was confirmed above.
						if (rest.substring(0, 1).equals(Character.toString(key[10][0]))
								|| altKeySet && rest.substring(0, 1).equals(Character.toString(key[11][0]))) {
							String rest2 = rest.substring(1);
							if (found) {
								// rest2 goes through the same lookups that rest did, and each
								// result is still joined to common with a space.
								n = getN(rest2.charAt(0));
								stmt = "select cr from usTB" + n + " where cr like \"" + rest2
										+ "%\" or cr like \"" + cap(rest2) + "%\" order by (case when length(cr)="
										+ rest2.length() + " then 1 else 2 end), c desc limit " + limit;
								cursor = uDB.rawQuery(stmt, null);
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									do {
										if (iscap) {
											stxt = cap(common + " " + cursor.getString(0));
										} else {
											stxt = common + " " + cursor.getString(0);
										}
										if (!candidates.contains(stxt)) {
											if (candidates.size() < limit + 2) {
												candidates.add(stxt);
											} else {
												break;
											}
										}
									} while (cursor.moveToNext());
								}
								cursor.close();

								if (candidates.size() < limit + 2) {
									stmt = "select cze from CZE" + n + " where cze like \"" + rest2
											+ "%\" or cze like \"" + cap(rest2)
											+ "%\" and f <20001 order by (case when length(cze)=" + rest2.length()
											+ " then 1 else 2 end)  limit " + limit;
									cursor = rDB.rawQuery(stmt, null);
									if (cursor.getCount() > 0) {
										cursor.moveToFirst();
										do {
											if (iscap) {
												stxt = cap(common + " " + cursor.getString(0));
											} else {
												stxt = common + " " + cursor.getString(0);
											}
											if (!candidates.contains(stxt)) {
												if (candidates.size() < limit + 2) {
													candidates.add(stxt);
												} else {
													break;
												}
											}
										} while (cursor.moveToNext());
									}
									cursor.close();
								}

								if (candidates.size() < limit + 2 && rest2.length() > 1 && allowsTwoLetterLookup(rest2.charAt(0))) {
									stmt = "select cze from CZE" + getM(low(rest2.substring(0, 2)))
											+ " where cze like \"" + rest2 + "%\" or cze like \"" + cap(rest2)
											+ "%\" and f <20001 order by (case when length(cze)=" + rest2.length()
											+ " then 1 else 2 end)  limit " + limit;
									cursor = rDB1.rawQuery(stmt, null);
									if (cursor.getCount() > 0) {
										cursor.moveToFirst();
										do {
											if (iscap) {
												stxt = cap(common + " " + cursor.getString(0));
											} else {
												stxt = common + " " + cursor.getString(0);
											}
											if (!candidates.contains(stxt)) {
												if (candidates.size() < limit + 2) {
													candidates.add(stxt);
												} else {
													break;
												}
											}
										} while (cursor.moveToNext());
									}
									cursor.close();
								}

								if (candidates.size() < limit + 2 && rest2.length() > 2) {
									prefix = low(rest2.substring(0, 3));
									stmt = "select cze from CZE" + getX(prefix) + " where cze like \"" + rest2
											+ "%\" or cze like \"" + cap(rest2)
											+ "%\" and f <20001 order by (case when length(cze)=" + rest2.length()
											+ " then 1 else 2 end)  limit " + limit;
									cursor = rDB2.rawQuery(stmt, null);
									if (cursor.getCount() > 0) {
										cursor.moveToFirst();
										do {
											if (iscap) {
												stxt = cap(common + " " + cursor.getString(0));
											} else {
												stxt = common + " " + cursor.getString(0);
											}
											if (!candidates.contains(stxt)) {
												if (candidates.size() < limit + 2) {
													candidates.add(stxt);
												} else {
													break;
												}
											}
										} while (cursor.moveToNext());
									}
									cursor.close();
								}

								if (candidates.size() < limit + 2 && rest2.length() > 3 && isSpecialThreePrefix(prefix)) {
									prefix = low(rest2.substring(0, 4));
									stmt = "select cze from CZE" + getY(prefix) + " where cze like \"" + rest2
											+ "%\" or cze like \"" + cap(rest2)
											+ "%\" and f <20001 order by (case when length(cze)=" + rest2.length()
											+ " then 1 else 2 end)  limit " + limit;
									cursor = rDB3.rawQuery(stmt, null);
									if (cursor.getCount() > 0) {
										cursor.moveToFirst();
										do {
											if (iscap) {
												stxt = cap(common + " " + cursor.getString(0));
											} else {
												stxt = common + " " + cursor.getString(0);
											}
											if (!candidates.contains(stxt)) {
												if (candidates.size() < limit + 2) {
													candidates.add(stxt);
												} else {
													break;
												}
											}
										} while (cursor.moveToNext());
									}
									cursor.close();
								}

								if (candidates.size() < limit + 2 && rest2.length() > 4 && isSpecialFourPrefix(prefix)) {
									prefix = low(rest2.substring(0, 5));
									stmt = "select cze from CZE99" + getZ(prefix) + " where cze like \""
											+ rest2 + "%\" or cze like \"" + cap(rest2)
											+ "%\" and f <20001 order by (case when length(cze)=" + rest2.length()
											+ " then 1 else 2 end)  limit " + limit;
									cursor = rDB3.rawQuery(stmt, null);
									if (cursor.getCount() > 0) {
										cursor.moveToFirst();
										do {
											if (iscap) {
												stxt = cap(common + " " + cursor.getString(0));
											} else {
												stxt = common + " " + cursor.getString(0);
											}
											if (!candidates.contains(stxt)) {
												if (candidates.size() < limit + 2) {
													candidates.add(stxt);
												} else {
													break;
												}
											}
										} while (cursor.moveToNext());
									}
									cursor.close();
								}
							}
						}
					}

					// The result is shaped just as for the split hit above, now for matches found
					// through the separator key.
					if (candidates.size() > 3) {
						candidates.set(0, "2");
						String[] parts = candidates.get(3).split(" ");
						stxt = kword.substring(0, parts[0].length()) + " " + kword.substring(parts[0].length());
						if (iscap) {
							stxt = cap(stxt);
						}
						i = candidates.indexOf(stxt);
						if (i > 0) {
							if (candidates.get(1).equals("")) {
								candidates.set(1, stxt);
								candidates.remove(i);
								candidates.add(3, stxt);
							}
						} else if (candidates.get(1).equals("")) {
							candidates.set(1, candidates.get(3));
						}
						candidates.set(2, word);
						return candidates;
					}

					// retry the split with one character less
					if (!cq && common.length() > 2) {
						// Retries the split with common one character shorter, confirmed with the
						// tighter bound of f below 5001. rest then has at least three characters.
						// Example: common 'abc' and kword 'abcde' give shorter 'ab' and rest
						// 'cde'.
						String shorter = common.substring(0, common.length() - 1);
						n = getN(shorter.charAt(0));
						stmt = "select cr from usTB" + n + " where cr like \"" + shorter + "%\" or cr like \""
								+ cap(shorter) + "%\" limit " + limit;
						cursor = uDB.rawQuery(stmt, null);
						found = cursor.getCount() > 0;
						cursor.close();

						if (!found) {
							stmt = "select cze from CZE" + n + " where cze like \"" + shorter
									+ "%\" or cze like \"" + cap(shorter) + "%\" and f <5001 limit " + limit;
							cursor = rDB.rawQuery(stmt, null);
							found = cursor.getCount() > 0;
							cursor.close();

							if (!found && shorter.length() > 1 && allowsTwoLetterLookup(shorter.charAt(0))) {
								stmt = "select cze from CZE"
										+ getM(low(shorter.substring(0, 2))) + " where cze like \""
										+ shorter + "%\" or cze like \"" + cap(shorter)
										+ "%\" and f <5001 limit " + limit;
								cursor = rDB1.rawQuery(stmt, null);
								found = cursor.getCount() > 0;
								cursor.close();

								if (!found && shorter.length() > 2) {
									prefix = low(shorter.substring(0, 3));
									stmt = "select cze from CZE" + getX(prefix)
											+ " where cze like \"" + shorter + "%\" or cze like \""
											+ cap(shorter) + "%\" and f <5001 limit " + limit;
									cursor = rDB2.rawQuery(stmt, null);
									found = cursor.getCount() > 0;
									cursor.close();

									if (!found && shorter.length() > 3 && isSpecialThreePrefix(prefix)) {
										prefix = low(shorter.substring(0, 4));
										stmt = "select cze from CZE" + getY(prefix)
												+ " where cze like \"" + shorter
												+ "%\" or cze like \"" + cap(shorter)
												+ "%\" and f <5001 limit " + limit;
										cursor = rDB3.rawQuery(stmt, null);
										found = cursor.getCount() > 0;
										cursor.close();

										if (!found && shorter.length() > 4 && isSpecialFourPrefix(prefix)) {
											prefix = low(shorter.substring(0, 5));
											stmt = "select cze from CZE99" + getZ(prefix)
													+ " where cze like \"" + shorter
													+ "%\" or cze like \"" + cap(shorter)
													+ "%\" and f <5001 limit " + limit;
											cursor = rDB3.rawQuery(stmt, null);
											found = cursor.getCount() > 0;
											cursor.close();
										}
									}
								}
							}
						}

						rest = kword.substring(shorter.length());
						// found here reflects only the check on shorter, and results are joined to
						// shorter instead of common.
						if (found) {
							n = getN(rest.charAt(0));
							stmt = "select cr from usTB" + n + " where cr like \"" + rest
									+ "%\" or cr like \"" + cap(rest) + "%\" order by (case when length(cr)="
									+ rest.length() + " then 1 else 2 end), c desc limit " + limit;
							cursor = uDB.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									if (iscap) {
										stxt = cap(shorter + " " + cursor.getString(0));
									} else {
										stxt = shorter + " " + cursor.getString(0);
									}
									if (!candidates.contains(stxt)) {
										if (candidates.size() < limit + 2) {
											candidates.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());
							}
							cursor.close();

							if (candidates.size() < limit + 2) {
								stmt = "select cze from CZE" + n + " where cze like \"" + rest
										+ "%\" or cze like \"" + cap(rest)
										+ "%\" and f <20001 order by (case when length(cze)=" + rest.length()
										+ " then 1 else 2 end)  limit " + limit;
								cursor = rDB.rawQuery(stmt, null);
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									do {
										if (iscap) {
											stxt = cap(shorter + " " + cursor.getString(0));
										} else {
											stxt = shorter + " " + cursor.getString(0);
										}
										if (!candidates.contains(stxt)) {
											if (candidates.size() < limit + 2) {
												candidates.add(stxt);
											} else {
												break;
											}
										}
									} while (cursor.moveToNext());
								}
								cursor.close();
							}

							if (candidates.size() < limit + 2 && rest.length() > 1 && allowsTwoLetterLookup(rest.charAt(0))) {
								stmt = "select cze from CZE" + getM(low(rest.substring(0, 2)))
										+ " where cze like \"" + rest + "%\" or cze like \"" + cap(rest)
										+ "%\" and f <20001 order by (case when length(cze)=" + rest.length()
										+ " then 1 else 2 end)  limit " + limit;
								cursor = rDB1.rawQuery(stmt, null);
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									do {
										if (iscap) {
											stxt = cap(shorter + " " + cursor.getString(0));
										} else {
											stxt = shorter + " " + cursor.getString(0);
										}
										if (!candidates.contains(stxt)) {
											if (candidates.size() < limit + 2) {
												candidates.add(stxt);
											} else {
												break;
											}
										}
									} while (cursor.moveToNext());
								}
								cursor.close();
							}

							if (candidates.size() < limit + 2 && rest.length() > 2) {
								prefix = low(rest.substring(0, 3));
								stmt = "select cze from CZE" + getX(prefix) + " where cze like \"" + rest
										+ "%\" or cze like \"" + cap(rest)
										+ "%\" and f <20001 order by (case when length(cze)=" + rest.length()
										+ " then 1 else 2 end)  limit " + limit;
								cursor = rDB2.rawQuery(stmt, null);
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									do {
										if (iscap) {
											stxt = cap(shorter + " " + cursor.getString(0));
										} else {
											stxt = shorter + " " + cursor.getString(0);
										}
										if (!candidates.contains(stxt)) {
											if (candidates.size() < limit + 2) {
												candidates.add(stxt);
											} else {
												break;
											}
										}
									} while (cursor.moveToNext());
								}
								cursor.close();
							}

							if (candidates.size() < limit + 2 && rest.length() > 3 && isSpecialThreePrefix(prefix)) {
								prefix = low(rest.substring(0, 4));
								stmt = "select cze from CZE" + getY(prefix) + " where cze like \"" + rest
										+ "%\" or cze like \"" + cap(rest)
										+ "%\" and f <20001 order by (case when length(cze)=" + rest.length()
										+ " then 1 else 2 end)  limit " + limit;
								cursor = rDB3.rawQuery(stmt, null);
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									do {
										if (iscap) {
											stxt = cap(shorter + " " + cursor.getString(0));
										} else {
											stxt = shorter + " " + cursor.getString(0);
										}
										if (!candidates.contains(stxt)) {
											if (candidates.size() < limit + 2) {
												candidates.add(stxt);
											} else {
												break;
											}
										}
									} while (cursor.moveToNext());
								}
								cursor.close();
							}

							if (candidates.size() < limit + 2 && rest.length() > 4 && isSpecialFourPrefix(prefix)) {
								prefix = low(rest.substring(0, 5));
								stmt = "select cze from CZE99" + getZ(prefix) + " where cze like \"" + rest
										+ "%\" or cze like \"" + cap(rest)
										+ "%\" and f <20001 order by (case when length(cze)=" + rest.length()
										+ " then 1 else 2 end)  limit " + limit;
								cursor = rDB3.rawQuery(stmt, null);
								if (cursor.getCount() > 0) {
									cursor.moveToFirst();
									do {
										if (iscap) {
											stxt = cap(shorter + " " + cursor.getString(0));
										} else {
											stxt = shorter + " " + cursor.getString(0);
										}
										if (!candidates.contains(stxt)) {
											if (candidates.size() < limit + 2) {
												candidates.add(stxt);
											} else {
												break;
											}
										}
									} while (cursor.moveToNext());
								}
								cursor.close();
							}
						}
					}

					if (candidates.size() > 3) {
						candidates.set(0, "2");
						String[] parts = candidates.get(3).split(" ");
						stxt = kword.substring(0, parts[0].length()) + " " + kword.substring(parts[0].length());
						if (iscap) {
							stxt = cap(stxt);
						}
						i = candidates.indexOf(stxt);
						if (i > 0) {
							if (candidates.get(1).equals("")) {
								candidates.set(1, stxt);
								candidates.remove(i);
								candidates.add(3, stxt);
							}
						} else if (candidates.get(1).equals("")) {
							candidates.set(1, candidates.get(3));
						}
						candidates.set(2, word);
						return candidates;
					}
				}
			}

			// This is the first miss right after a successful call: missStreak 1, hitStreak 1 and
			// therefore mode 1. The previous list is returned again instead of guessing. Its
			// status becomes '11' if a remembered rewrite was applied this call, or '1' otherwise,
			// and slot 2 gets the current input.
			if (missStreak == 1 && hitStreak == 1) {
				if (prlist != null) {
					if (prlist.size() > 0) {
						if (candidates.get(0).equals("a")) {
							prlist.set(0, mode + "1");
						} else {
							prlist.set(0, "" + mode);
						}
					}

					// candidates is emptied, but the shared prlist object is what gets returned,
					// with its slots changed in place.
					candidates.clear();

					if (iscap) {
						stxt = cap(kword);
					} else {
						stxt = kword;
					}

					// The preferred-word step runs again on prlist with the current input. A slot
					// 1 that an earlier call filled is left unchanged.
					i = prlist.indexOf(stxt);
					if (i > 0) {
						if (prlist.get(1).equals("")) {
							prlist.set(1, stxt);
							prlist.remove(i);
							prlist.add(3, stxt);
						}
					} else {
						if (prlist.get(1).equals("")) {
							prlist.set(1, prlist.get(3));
						}
					}
					prlist.set(2, word);
					return prlist;
				}

				// With no earlier list, a minimal list of the miss count and the input twice is
				// returned and kept as prlist for the next miss.
				candidates.clear();

				candidates.add(0, "" + missStreak);
				candidates.add(1, word);
				candidates.add(2, word);
				prlist = candidates;
				return candidates;
			}

			// replace one character of the common part with a wildcard
			if (!cq && !common.equals("") && common.length() < 6) {
				// f is reused here as the upper bound on the lookup tables' f column for this
				// whole pass.
				if (!common.equals("") && common.length() <= kword.length()) {
					f = 20001;
				} else {
					f = 50001;
				}

				// First wildcard pass, for a common part of one to five characters. Each loop
				// replaces one character of common with '%', moving from its last character toward
				// its second, and runs the chain again. In LIKE, '%' matches any run of
				// characters, including none.
				for (j = 0; j < common.length() - 1; j++) {
					// Example for common 'abc' and kword 'abcde': j = 0 gives 'ab' + '%' + 'de' =
					// 'ab%de', and j = 1 gives 'a%cde'.
					String pattern = kword.substring(0, common.length() - 1 - j) + "%"
							+ kword.substring(common.length() - j, kword.length());
					// j stops before index 0, so the first character is never replaced and n still
					// follows the input's first letter.
					n = getN(pattern.charAt(0));

					stmt = "select cr from usTB" + n
							+ " where cr like \"" + pattern + "%\"" + " or cr like \""
							+ cap(pattern) + "%\""
							+ " order by (case when length(cr)=" + pattern.length() + " then 1 else 2 end), c desc limit "
							+ limit;
					cursor = uDB.rawQuery(stmt, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							if (iscap) {
								stxt = cap(cursor.getString(0));
							} else {
								stxt = cursor.getString(0);
							}

							if (!candidates.contains(stxt)) {
								if (candidates.size() < limit + 2) {
									candidates.add(stxt);
								} else {
									break;
								}
							}
						} while (cursor.moveToNext());
					}
					cursor.close();

					if (candidates.size() < limit + 2) {

						// Lookup rows here are limited by f below the bound chosen above, with the
						// same AND-over-OR binding as in the split checks.
						stmt = "select * from CZE" + n
								+ " where cze like \"" + pattern + "%\"" + " or cze like \""
								+ cap(pattern) + "%\"" + " and f <" + f
								+ " order by (case when length(cze)="
								+ pattern.length() + " then 1 else 2 end)  limit " + limit;
						cursor = rDB.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();

							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}

								if (!candidates.contains(stxt)) {
									if (candidates.size() < limit + 2) {
										candidates.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());
						}
						cursor.close();
					}

					if (candidates.size() < limit + 2) {
						if (pattern.length() > 1 && allowsTwoLetterLookup(pattern.charAt(0))) {
							stmt = "select cze from CZE" + getM(low(pattern.substring(0, 2))) + " where cze like \"" + pattern
									+ "%\"" + " or cze like \"" + cap(pattern) + "%\""
									+ " and f <" + f
									+ " order by (case when length(cze)="
									+ pattern.length() + " then 1 else 2 end)  limit " + limit;
							cursor = rDB1.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}

									if (!candidates.contains(stxt)) {
										if (candidates.size() < limit + 2) {
											candidates.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());
							}
							cursor.close();
						}

					}

					if (candidates.size() < limit + 2) {
						if (pattern.length() > 2) {
							prefix = low(pattern.substring(0, 3));

							stmt = "select cze from CZE" + getX(prefix) + " where cze like \"" + pattern
									+ "%\"" + " or cze like \"" + cap(pattern) + "%\""
									+ " and f <" + f
									+ " order by (case when length(cze)="
									+ pattern.length() + " then 1 else 2 end)  limit " + limit;
							cursor = rDB2.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}

									if (!candidates.contains(stxt)) {
										if (candidates.size() < limit + 2) {
											candidates.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());

							}
							cursor.close();
						}
					}

					if (candidates.size() < limit + 2) {
						if (pattern.length() > 3 && isSpecialThreePrefix(prefix)) {
							prefix = low(pattern.substring(0, 4));

							stmt = "select cze from CZE" + getY(prefix) + " where cze like \"" + pattern
									+ "%\"" + " or cze like \"" + cap(pattern) + "%\""
									+ " and f <" + f
									+ " order by (case when length(cze)="
									+ pattern.length() + " then 1 else 2 end)  limit " + limit;
							cursor = rDB3.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}

									if (!candidates.contains(stxt)) {
										if (candidates.size() < limit + 2) {
											candidates.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());

							}
							cursor.close();
						}

					}

					if (candidates.size() < limit + 2) {
						if (pattern.length() > 4 && isSpecialFourPrefix(prefix)) {
							prefix = low(pattern.substring(0, 5));

							stmt = "select cze from CZE99" + getZ(prefix) + " where cze like \"" + pattern
									+ "%\"" + " or cze like \"" + cap(pattern) + "%\""
									+ " and f <" + f
									+ " order by (case when length(cze)="
									+ pattern.length() + " then 1 else 2 end)  limit " + limit;
							cursor = rDB3.rawQuery(stmt, null);
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								do {
									if (iscap) {
										stxt = cap(cursor.getString(0));
									} else {
										stxt = cursor.getString(0);
									}

									if (!candidates.contains(stxt)) {
										if (candidates.size() < limit + 2) {
											candidates.add(stxt);
										} else {
											break;
										}
									}
								} while (cursor.moveToNext());

							}
							cursor.close();
						}

					}

					// The first pattern that yields any suggestion ends the pass, and matched then
					// skips the second pass.
					if (candidates.size() > 3) {
						matched = true;
						break;
					}
				}
			}

			// replace one character after the common part with a wildcard
			if (!matched && !cq && common.length() < kword.length()) {
				// Second wildcard pass, run when the first found nothing. It replaces one
				// character after common with '%', moving left to right. With an empty common, the
				// first pattern begins with '%', which getN sends to table 26.
				for (j = 0; j < kword.length() - common.length(); j++) {
					// Example for common 'ab' and kword 'abxy': j = 0 gives 'ab%y', and j = 1
					// gives 'abx' + '%' = 'abx%'.
					String pattern = kword.substring(0, common.length() + j) + "%"
							+ kword.substring(common.length() + 1 + j, kword.length());
					n = getN(pattern.charAt(0));

					stmt = "select cr from usTB" + n
							+ " where cr like \"" + pattern + "%\"" + " or cr like \""
							+ cap(pattern) + "%\""
							+ " order by (case when length(cr)=" + pattern.length() + " then 1 else 2 end), c desc limit "
							+ limit;
					cursor = uDB.rawQuery(stmt, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							if (iscap) {
								stxt = cap(cursor.getString(0));
							} else {
								stxt = cursor.getString(0);
							}

							if (!candidates.contains(stxt)) {
								if (candidates.size() < limit + 2) {
									candidates.add(stxt);
								} else {
									break;
								}
							}
						} while (cursor.moveToNext());
					}
					cursor.close();

					if (candidates.size() < limit + 2) {
						stmt = "select * from CZE" + n + " where cze like \"" + pattern + "%\" or cze like \""
								+ cap(pattern) + "%\" and f <20001 order by (case when length(cze)=" + pattern.length()
								+ " then 1 else 2 end)  limit " + limit;
						cursor = rDB.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}

								if (!candidates.contains(stxt)) {
									if (candidates.size() < limit + 2) {
										candidates.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());
						}
						cursor.close();
					}

					if (candidates.size() < limit + 2 && pattern.length() > 1 && allowsTwoLetterLookup(pattern.charAt(0))) {
						stmt = "select cze from CZE" + getM(low(pattern.substring(0, 2))) + " where cze like \"" + pattern
								+ "%\" or cze like \"" + cap(pattern) + "%\" and f <20001 order by (case when length(cze)="
								+ pattern.length() + " then 1 else 2 end)  limit " + limit;
						cursor = rDB1.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}

								if (!candidates.contains(stxt)) {
									if (candidates.size() < limit + 2) {
										candidates.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());
						}
						cursor.close();
					}

					if (candidates.size() < limit + 2 && pattern.length() > 2) {
						prefix = low(pattern.substring(0, 3));
						stmt = "select cze from CZE" + getX(prefix) + " where cze like \"" + pattern
								+ "%\" or cze like \"" + cap(pattern) + "%\" and f <20001 order by (case when length(cze)="
								+ pattern.length() + " then 1 else 2 end)  limit " + limit;
						cursor = rDB2.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}

								if (!candidates.contains(stxt)) {
									if (candidates.size() < limit + 2) {
										candidates.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());
						}
						cursor.close();
					}

					if (candidates.size() < limit + 2 && pattern.length() > 3 && isSpecialThreePrefix(prefix)) {
						prefix = low(pattern.substring(0, 4));
						stmt = "select cze from CZE" + getY(prefix) + " where cze like \"" + pattern
								+ "%\" or cze like \"" + cap(pattern)
								+ "%\" and f <20001 order by (case when length(cze)=" + pattern.length()
								+ " then 1 else 2 end)  limit " + limit;
						cursor = rDB3.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}

								if (!candidates.contains(stxt)) {
									if (candidates.size() < limit + 2) {
										candidates.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());
						}
						cursor.close();
					}

					if (candidates.size() < limit + 2 && pattern.length() > 4 && isSpecialFourPrefix(prefix)) {
						prefix = low(pattern.substring(0, 5));
						stmt = "select cze from CZE99" + getZ(prefix) + " where cze like \"" + pattern
								+ "%\" or cze like \"" + cap(pattern)
								+ "%\" and f <20001 order by (case when length(cze)=" + pattern.length()
								+ " then 1 else 2 end)  limit " + limit;
						cursor = rDB3.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}

								if (!candidates.contains(stxt)) {
									if (candidates.size() < limit + 2) {
										candidates.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());
						}
						cursor.close();
					}

					// The first pattern that gives any suggestion ends the loop, and later
					// positions are not tried.
					if (candidates.size() > 3) {
						break;
					}
				}
			}

			// The list is full, since adding stops at limit + 2 entries. The status becomes the
			// miss count. If the first suggestion does not end in the input's last character, the
			// first later suggestion that does is moved to the front.
			if (candidates.size() > limit + 1) {
				candidates.set(0, "" + missStreak);
				// skip if last char are the same
				if (!candidates.get(3).substring(candidates.get(3).length() - 1)
						.equals(kword.substring(kword.length() - 1))) {
					// move the first candidate with the same last char to the top
					for (i = 4; i < candidates.size(); i++) {
						if (candidates
								.get(i)
								.substring(candidates.get(i).length() - 1)
								.equals(kword.substring(kword.length() - 1))) {
							break;
						}
					}
					// When no suggestion shares the last character, the loop leaves i at
					// candidates.size() and nothing moves.
					if (i < candidates.size()) {
						// Inserting at 3 shifts the original entry from i to i + 1, which is the
						// copy removed next. Example: 'abex' at 5 is inserted at 3, and its old
						// copy, now at 6, is removed.
						candidates.add(3, candidates.get(i));
						candidates.remove(i + 1);
					}
				}

				// The preferred word here is simply the first suggestion, after any reordering.
				if (candidates.get(1).equals("")) {
					candidates.set(1, candidates.get(3));
				}

				candidates.set(2, word);
				return candidates;
			}

			// The last lookup, for words that merely begin with common, with no f bound and no
			// wildcard. It runs only when the wildcard passes did not fill the list.
			if (!common.equals("")) {
				cursor.close();

				n = getN(common.charAt(0));

				stmt = "select cr from usTB" + n
						+ " where cr like \"" + common + "%\"" + " or cr like \""
						+ cap(common) + "%\""
						+ " order by (case when length(cr)=" + common.length() + " then 1 else 2 end), c desc limit "
						+ limit;
				cursor = uDB.rawQuery(stmt, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						if (iscap) {
							stxt = cap(cursor.getString(0));
						} else {
							stxt = cursor.getString(0);
						}

						if (!candidates.contains(stxt)) {
							if (candidates.size() < limit + 2) {
								candidates.add(stxt);
							} else {
								break;
							}
						}
					} while (cursor.moveToNext());
				}
				cursor.close();

				if (candidates.size() < limit + 2) {

					stmt = "select cze from CZE" + n
							+ " where cze like \"" + common + "%\"" + " or cze like \""
							+ cap(common) + "%\""
							+ " order by (case when length(cze)=" + common.length() + " then 1 else 2 end)  limit " + limit;
					cursor = rDB.rawQuery(stmt, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						do {
							if (iscap) {
								stxt = cap(cursor.getString(0));
							} else {
								stxt = cursor.getString(0);
							}

							if (!candidates.contains(stxt)) {
								if (candidates.size() < limit + 2) {
									candidates.add(stxt);
								} else {
									break;
								}
							}
						} while (cursor.moveToNext());

					}
					cursor.close();
				}

				if (candidates.size() < limit + 2) {

					if (common.length() > 1
							&& allowsTwoLetterLookup(common.charAt(0))) {
						stmt = "select cze from CZE" + getM(low(common.substring(0, 2))) + " where cze like \"" + common
								+ "%\"" + " or cze like \"" + cap(common) + "%\""
								+ " order by (case when length(cze)="
								+ common.length() + " then 1 else 2 end)  limit " + limit;
						cursor = rDB1.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}

								if (!candidates.contains(stxt)) {
									if (candidates.size() < limit + 2) {
										candidates.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());

						}
						cursor.close();
					}
				}

				if (candidates.size() < limit + 2) {
					if (common.length() > 2) {
						prefix = low(common.substring(0, 3));

						stmt = "select cze from CZE" + getX(prefix) + " where cze like \"" + common
								+ "%\"" + " or cze like \"" + cap(common) + "%\""
								+ " order by (case when length(cze)="
								+ common.length() + " then 1 else 2 end)  limit " + limit;
						cursor = rDB2.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}

								if (!candidates.contains(stxt)) {
									if (candidates.size() < limit + 2) {
										candidates.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());

						}
						cursor.close();
					}

				}

				if (candidates.size() < limit + 2) {
					if (common.length() > 3 && isSpecialThreePrefix(prefix)) {
						prefix = low(common.substring(0, 4));

						stmt = "select cze from CZE" + getY(prefix) + " where cze like \"" + common
								+ "%\"" + " or cze like \"" + cap(common) + "%\""
								+ " order by (case when length(cze)="
								+ common.length() + " then 1 else 2 end)  limit " + limit;
						cursor = rDB3.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}

								if (!candidates.contains(stxt)) {
									if (candidates.size() < limit + 2) {
										candidates.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());

						}
						cursor.close();
					}

				}

				if (candidates.size() < limit + 2) {
					if (common.length() > 4 && isSpecialFourPrefix(prefix)) {
						stmt = "select cze from CZE99" + getZ(low(common.substring(0, 5))) + " where cze like \"" + common
								+ "%\"" + " or cze like \"" + cap(common) + "%\""
								+ " order by (case when length(cze)="
								+ common.length() + " then 1 else 2 end)  limit " + limit;
						cursor = rDB3.rawQuery(stmt, null);
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							do {
								if (iscap) {
									stxt = cap(cursor.getString(0));
								} else {
									stxt = cursor.getString(0);
								}

								if (!candidates.contains(stxt)) {
									if (candidates.size() < limit + 2) {
										candidates.add(stxt);
									} else {
										break;
									}
								}
							} while (cursor.moveToNext());

						}
						cursor.close();
					}

				}

			}

			// Anything found by the wildcard passes or the common-part lookup is returned with
			// mode as its status, after the same last-character reordering as above.
			if (candidates.size() > 3) {
				candidates.set(0, "" + mode);

				// skip if last char are the same
				if (!candidates
						.get(3)
						.substring(candidates.get(3).length() - 1)
						.equals(kword.substring(kword.length() - 1))) {
					// move the first candidate with the same last char to the top
					for (j = 4; j < candidates.size(); j++) {
						if (candidates
								.get(j)
								.substring(candidates.get(j).length() - 1)
								.equals(kword.substring(kword.length() - 1))) {
							break;
						}
					}
					if (j < candidates.size()) {
						candidates.add(3, candidates.get(j));
						candidates.remove(j + 1);
					}
				}

				if (candidates.get(1).equals("")) {
					candidates.set(1, candidates.get(3));
				}

				candidates.set(2, word);
				return candidates;
			}

			// Nothing was found at all. The previous list is returned again with status mode,
			// followed by '1' when a remembered rewrite was applied, and with the current input in
			// slot 2.
			if (prlist != null) {
				if (prlist.size() > 0) {
					if (candidates.get(0).equals("a")) {
						prlist.set(0, mode + "1");
					} else {
						prlist.set(0, "" + mode);
					}
				}

				candidates.clear();

				if (iscap) {
					stxt = cap(kword);
				} else {
					stxt = kword;
				}

				i = prlist.indexOf(stxt);
				if (i > 0) {
					if (prlist.get(1).equals("")) {
						prlist.set(1, stxt);
						prlist.remove(i);
						prlist.add(3, stxt);
					}
				} else {
					if (prlist.get(1).equals("")) {
						prlist.set(1, prlist.get(3));
					}
				}
				prlist.set(2, word);
				// candidates now refers to prlist, so the object returned is the remembered list
				// itself.
				candidates = prlist;
			} else {

				// clear() also empties the header, so the three adds by index rebuild slots 0 to 2
				// as miss count, input and input.
				candidates.clear();

				candidates.add(0, "" + missStreak);
				candidates.add(1, word);
				candidates.add(2, word);
				prlist = candidates;
			}

			return candidates;
		}

		// Records that word was used after the previous word in sentence. The word's own row gains
		// one use, or is created with count 1. Then the previous word's row puts word at the front
		// of its follower slots, or is created with word as its only follower. A spin of 0 makes
		// the call do nothing.
		@Override
		public void addUsDb(String word, String sentence, int spin, int shift)
				throws RemoteException {
			String txt, stxt, qword, sw1, sw2, sw3, sw4, sw5;
			String stmt;
			Cursor cursor;
			int cc = 0;
			boolean iscap = false;
			boolean cq = false;

			if (spin == 0) {
				return;
			}

			// preWord runs first because it also sets autoup, which decides below whether a
			// leading capital is kept.
			txt = preWord(word, sentence);

			if (!word.equals("")) {
				if (Character.isUpperCase(word.charAt(0))) {
					// A capital in mid-sentence is kept and written into cr on update. At a
					// sentence start the first letter is lowered, so sentence capitals are not
					// learned as word spellings.
					if (!autoup) {
						iscap = true;
					} else {
						word = low(word);
					}
				}

				if (word.contains("\"")) {
					qword = word.replaceAll("\"", "\"\"");
					cq = true;
				} else {
					qword = word;
				}

				if (txt.contains("\"")) {
					txt = txt.replaceAll("\"", "\"\"");
				}

				// Looks up the word case-insensitively in the table picked by its first character.
				// cc becomes its count c, or -1 when the word is absent.
				stmt = "select c from usTB" + getN(qword.charAt(0))
						+ " where upper(cr) = upper(\"" + qword + "\")";
				cursor = uDB.rawQuery(stmt, null);
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					cc = cursor.getInt(0); // frequency
				} else {
					cc = -1;
				}
				cursor.close();
				// uDB is closed before the writable handle is taken and opened again once that
				// handle is closed. Nothing between those two points may use uDB.
				uDB.close();

				SQLiteDatabase wDB = DBHlpu.getWritableDatabase();
				// For an existing row the count goes up by one, and cr is overwritten with the
				// capitalised spelling only for a capital in mid-sentence. Example: stored 'abc'
				// with c 4, entered as 'Abc' mid-sentence, becomes cr 'Abc' with c 5.
				if (cc > -1) {
					if (iscap) {
						stmt = "update usTB" + getN(qword.charAt(0)) + " set c = "
								+ (cc + 1) + ", cr = \"" + qword
								+ "\" where upper(cr) = upper(\"" + qword + "\")";
					} else {
						stmt = "update usTB" + getN(qword.charAt(0)) + " set c = "
								+ (cc + 1) + " where upper(cr) = upper(\""
								+ qword + "\")";
					}
					wDB.execSQL(stmt);
				} else {
					// A new row gets count 1 and empty strings in all follower slots, as the
					// not-null columns require. ContentValues passes the values as bound
					// arguments, so the unescaped word is stored.
					ContentValues values = new ContentValues();
					values.put("cr", word);
					values.put("c", 1);
					values.put("af1", "");
					values.put("af2", "");
					values.put("af3", "");
					values.put("af4", "");
					values.put("af5", "");

					wDB.insert("usTB" + getN(qword.charAt(0)), null, values);
				}
				wDB.close();

				uDB = DBHlpu.getReadableDatabase();

				// A word that held a double quote is counted but never recorded as a follower.
				if (cq) {
					return;
				}

				// An empty previous word, as at the start of the text or after a line break,
				// leaves all follower data untouched.
				if (!txt.equals("")) {

					// Reads the previous word's row, where c and af1 to af5 are columns 1 to 6. A
					// missing row gives cc -1 and five empty slots.
					stmt = "select * from usTB" + getN(txt.charAt(0))
							+ " where upper(cr) = upper(\"" + txt + "\")";
					cursor = uDB.rawQuery(stmt, null);
					if (cursor.getCount() > 0) {
						cursor.moveToFirst();
						cc = cursor.getInt(1); // frequency
						sw1 = cursor.getString(2);
						sw2 = cursor.getString(3);
						sw3 = cursor.getString(4);
						sw4 = cursor.getString(5);
						sw5 = cursor.getString(6);
					} else {
						cc = -1;
						sw1 = "";
						sw2 = "";
						sw3 = "";
						sw4 = "";
						sw5 = "";
					}
					cursor.close();
					uDB.close();

					SQLiteDatabase wDB2 = DBHlpu.getWritableDatabase();

					if (cc > -1) {
						// Followers are kept most recent first. When word is already af1, nothing
						// changes. Otherwise it goes to af1, the entries ahead of its old slot (or
						// all entries, if it is new) move down one, and a full list drops its last
						// entry. Example: [A,B,C,D,E] with C gives [C,A,B,D,E], and with a new X
						// gives [X,A,B,C,D].
						if (!qword.equals(sw1)) {
							// move the word to the front of the follower list
							if (sw1.equals("")) {
								// af1 is empty. The word goes into af1 unless it already sits in
								// af2, in which case af2 is rewritten with its own value. A copy
								// in af3 to af5 is cleared.
								if (qword.equals(sw2)) {
									stxt = "af2 = \"" + qword + "\"";
								} else if (qword.equals(sw3)) {
									stxt = "af1 = \"" + qword + "\", af3= ''";
								} else if (qword.equals(sw4)) {
									stxt = "af1 = \"" + qword + "\", af4= ''";
								} else if (qword.equals(sw5)) {
									stxt = "af1 = \"" + qword + "\", af5= ''";
								} else {
									stxt = "af1 = \"" + qword + "\"";
								}
							} else if (sw2.equals("")) {
								// Only af1 is used. The old af1 moves to af2, and a copy of word
								// in af3 to af5 is cleared instead of shifted.
								if (qword.equals(sw3)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af3= ''";
								} else if (qword.equals(sw4)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af4= ''";
								} else if (qword.equals(sw5)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af5= ''";
								} else {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\"";
								}
							} else if (sw3.equals("")) {
								// Two slots are used. If word is in af2, it swaps with af1. If it
								// is in af4 or af5, it is cleared there while af1 and af2 shift
								// down.
								if (qword.equals(sw2)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\"";
								} else if (qword.equals(sw4)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af3= \"" + sw2 + "\", af4= ''";
								} else if (qword.equals(sw5)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af3= \"" + sw2 + "\", af5= ''";
								} else {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af3= \"" + sw2 + "\"";
								}
							} else if (sw4.equals("")) {
								// Three slots are used. The entries ahead of word's old slot shift
								// down one. A copy in af5 is cleared after af1 to af3 shift.
								if (qword.equals(sw2)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\"";
								} else if (qword.equals(sw3)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af3= \"" + sw2 + "\"";
								} else if (qword.equals(sw5)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af3= \"" + sw2
											+ "\", af4= \"" + sw3 + "\", af5= ''";
								} else {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af3= \"" + sw2
											+ "\", af4= \"" + sw3 + "\"";
								}
							} else {
								// af1 to af4 are used. Only the entries ahead of word's old slot
								// shift, and a new word pushes af4 into af5, replacing what was
								// there.
								if (qword.equals(sw2)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\"";
								} else if (qword.equals(sw3)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af3= \"" + sw2 + "\"";
								} else if (qword.equals(sw4)) {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af3= \"" + sw2
											+ "\", af4= \"" + sw3 + "\"";
								} else {
									stxt = "af1 = \"" + qword + "\", af2= \""
											+ sw1 + "\", af3= \"" + sw2
											+ "\", af4= \"" + sw3 + "\", af5= \""
											+ sw4 + "\"";
								}
							}

							// The update finds the previous word case-insensitively, as the lookup
							// above did.
							stmt = "update usTB" + getN(txt.charAt(0)) + " set " + stxt
									+ " where upper(cr) = upper(\"" + txt + "\")";
							wDB2.execSQL(stmt);
						}
					} else {
						// No row exists yet for the previous word. It is stored with its first
						// letter lowered, count 1 and word as its only follower. getN maps either
						// case of the first character to the same table.
						String pre = low(txt);

						ContentValues values = new ContentValues();
						values.put("cr", pre);
						values.put("c", 1);
						values.put("af1", qword);
						values.put("af2", "");
						values.put("af3", "");
						values.put("af4", "");
						values.put("af5", "");
						wDB2.insert("usTB" + getN(pre.charAt(0)), null, values);
					}

					wDB2.close();

					uDB = DBHlpu.getReadableDatabase();
				}
			}
		}

		// Deletes word from its user table and, unless it held a double quote, blanks it out of
		// every follower slot in all 27 tables. Returns 1 when a final check no longer finds the
		// word, and then clears prlist so an outdated list is not returned again; otherwise
		// returns 0.
		@Override
		public int delUsDb(String f_wrd, String word) throws RemoteException {

			boolean flag = false;
			int count;
			String stmt;
			Cursor cursor;

			// if not word, return
			if (word.equals("")) {
				return 0;
			}

			// flag marks a word that held a double quote. The quote is escaped for the
			// double-quoted literal, and the follower cleanup is skipped.
			if (word.contains("\"")) {
				word = word.replaceAll("\"", "\"\"");
				flag = true;
			}

			stmt = "select cr from usTB" + getN(word.charAt(0))
					+ " where upper(cr) = upper(\"" + word + "\")";
			cursor = uDB.rawQuery(stmt, null);
			count = cursor.getCount();
			cursor.close();

			// A missing word ends the call with 0, except for text containing a space when f_wrd
			// is empty. That case goes on to the follower cleanup and reports 1, because the final
			// check then finds nothing.
			if (!word.contains(" ") || !f_wrd.equals("")) {
				if (count == 0) {
					return 0;
				}
			}

			// This uses the same close, write, reopen order as addUsDb.
			uDB.close();

			SQLiteDatabase wDB = DBHlpu.getWritableDatabase();

			stmt = "delete from usTB" + getN(word.charAt(0))
					+ " where upper(cr) = upper(\"" + word + "\")";
			wDB.execSQL(stmt);

			// Each of the five follower columns is blanked separately in every table from usTB0 to
			// usTB26, because the word may follow any word. The remaining followers are not
			// shifted, so gaps of empty strings can appear, and CandidateList skips those.
			if (!flag) {
				for (int i = 0; i < 27; i++) {
					stmt = "update usTB" + i + " set af1 = '' where upper(af1) = upper(\"" + word
							+ "\")";
					wDB.execSQL(stmt);
					stmt = "update usTB" + i + " set af2 = '' where upper(af2) = upper(\"" + word
							+ "\")";
					wDB.execSQL(stmt);
					stmt = "update usTB" + i + " set af3 = '' where upper(af3) = upper(\"" + word
							+ "\")";
					wDB.execSQL(stmt);
					stmt = "update usTB" + i + " set af4 = '' where upper(af4) = upper(\"" + word
							+ "\")";
					wDB.execSQL(stmt);
					stmt = "update usTB" + i + " set af5 = '' where upper(af5) = upper(\"" + word
							+ "\")";
					wDB.execSQL(stmt);
				}
			}

			wDB.close();

			uDB = DBHlpu.getReadableDatabase();

			// confirmation
			stmt = "select cr from usTB" + getN(word.charAt(0))
					+ " where upper(cr) = upper(\"" + word + "\")";
			cursor = uDB.rawQuery(stmt, null);
			count = cursor.getCount();
			cursor.close();

			if (count == 0) {
				prlist = null;
				return 1;
			}

			return 0;
		}

		// Loads 16 key pairs from sk. Characters 0, 2, ... 30 become the primary characters
		// key[0][0] to key[15][0], and characters 1, 3, ... 31 become the alternates. sk must hold
		// at least 32 characters. Example: an sk starting with 'l9' gives key[0] = {'l', '9'}.
		@Override
		public void sendKeys(String sk) throws RemoteException {
			int x = 0;
			int i, j;
			char[] c = sk.toCharArray();

			for (i = 0; i < key.length; i++) {
				for (j = 0; j < key[i].length; j++) {
					key[i][j] = '\0';
				}
			}
			i = 0;
			// Even positions fill the primary column and odd positions the alternate column. A
			// shorter sk throws ArrayIndexOutOfBoundsException here.
			for (x = 0; x < 32; x = x + 2) {
				key[i][0] = c[x];
				i++;
			}
			i = 0;
			for (x = 1; x < 32; x = x + 2) {
				key[i][1] = c[x];
				i++;
			}

			// alternate key selection
			if (c.length > 32) {
				// The alternate set is on only when a 33rd character exists and is '1'.
				if (c[32] == '1') {
					altKeySet = true;
				} else {
					altKeySet = false;
				}
			} else {
				altKeySet = false;
			}
		}

		// Returns ten fixed strings in a fixed order, four of them non-empty. Callers read them by
		// position.
		@Override
		public List<String> GetData() throws RemoteException {
			List<String> data = new ArrayList<String>();
			data.add("");
			data.add("");
			data.add("#395069");
			data.add("#FFFFFF");
			data.add("17");
			data.add("3");
			data.add("");
			data.add("");
			data.add("");
			data.add("");

			return data;
		}

		// Cuts iword off the end of sentence and returns the word before it, using isSeperator to
		// find word ends. It also sets autoup when the current word starts a sentence. sentence is
		// expected to end with iword. The result is '' after a line break or when fewer than two
		// characters come before the current word.
		private String preWord(String iword, String sentence) {
			String pword = "";
			int i;
			int j = 0;
			// autoup is cleared first, so every call decides it again.
			autoup = false;

			sentence = sentence.substring(0, (sentence.length() - iword.length()));
			if (sentence.length() > 1) {
				// The text before the word ends in a space. If a separator comes before that
				// space, it is dropped too and the word before it is returned. '.', '?', '!' or a
				// second space there mark a sentence start. Examples: 'Hi. ' gives 'Hi' with
				// autoup true, and 'Hi, ' gives 'Hi' with autoup false.
				if (sentence.charAt(sentence.length() - 1) == ' ') {
					if (isSeperator(sentence.charAt(sentence.length() - 2))) {

						if (sentence.charAt(sentence.length() - 2) == '.'
								|| sentence.charAt(sentence.length() - 2) == '?'
								|| sentence.charAt(sentence.length() - 2) == '!'
								|| sentence.charAt(sentence.length() - 2) == ' ') {
							autoup = true;
						}
						// j counts non-separator characters going back from the end, so the
						// substring taken after the loop is the last run of word characters.
						sentence = sentence.substring(0, sentence.length() - 2);
						for (i = 1; i < sentence.length() + 1; i++) {
							if (isSeperator(sentence.charAt(sentence.length() - i))) {
								break;
							}
							j++;
						}
						pword = sentence.substring(sentence.length() - j, sentence.length());
					} else {
						// A space follows a word directly. Counting starts one character before
						// the space, and the substring leaves the space out. Example: 'See ' gives
						// 'See'.
						for (i = 2; i < sentence.length() + 1; i++) {
							if (isSeperator(sentence.charAt(sentence.length() - i))) {
								break;
							}
							j++;
						}
						pword = sentence.substring(sentence.length() - 1 - j, sentence.length() - 1);
					}
				} else if (sentence.charAt(sentence.length() - 1) == '\n') {
					autoup = true;
					pword = "";
				} else {
					// No space comes before the current word. A trailing separator is dropped and
					// the word before it is returned; otherwise the trailing word characters
					// themselves are returned.
					if (isSeperator(sentence.charAt(sentence.length() - 1))) {
						sentence = sentence.substring(0, sentence.length() - 1);
						for (i = 1; i < sentence.length() + 1; i++) {
							if (isSeperator(sentence.charAt(sentence.length() - i))) {
								break;
							}
							j++;
						}
						pword = sentence.substring(sentence.length() - j, sentence.length());
					} else {
						for (i = 1; i < sentence.length() + 1; i++) {
							if (isSeperator(sentence.charAt(sentence.length() - i))) {
								break;
							}
							j++;
						}
						pword = sentence.substring(sentence.length() - j, sentence.length());
					}
				}
			} else if (sentence.length() == 1) {
				// With a single character before the word, only a space counts as a sentence
				// start, and pword stays ''.
				if (sentence.charAt(0) == ' ') {
					autoup = true;
				}
			} else {
				// No text comes before the word, so it is at the start of the field and counts as
				// a sentence start.
				autoup = true;
			}

			return pword;
		}

		// Maps a two-character prefix to a two-letter bucket number. The table is sorted, and each
		// entry with its second character raised by one serves as an exclusive upper bound; the
		// first entry whose bound sorts after word wins. Example: 'ab' is below 'ae' and gives 0,
		// while 'ae' is not below 'ae' but is below 'al' and gives 1. Anything past every bound
		// gets 177, one past the last index.
		private int getM(String word) {
			int temp = 177;
			int i = 0;
			String[] arr = { "ad", "ak", "al", "an", "ap", "ar", "at", "a\u017e", "ba", "be", "bi", "bl", "bo", "br",
					"bu", "b\u0159", "ca", "ce", "ch", "ci", "co", "cr", "c\u00ed", "da", "de", "di", "do", "dr", "du",
					"d\u00e9", "d\u016f", "ei", "en", "ev", "fa", "fe", "fi", "fo", "fr", "ga", "ge", "gi", "gr", "gu",
					"ha", "he", "hl", "ho", "hr", "hu", "h\u0159", "im", "io", "ja", "je", "jo", "ka", "ke", "kl", "km",
					"ko", "kr", "ku", "ky", "la", "le", "li", "lo", "ls", "l\u00e1", "ma", "mc", "me", "mh", "mi", "mo",
					"mr", "mu", "m\u00e1", "na", "ne", "no", "n\u00e1", "n\u011b", "ob", "od", "oh", "ol", "op", "or",
					"os", "ot", "o\u010d", "pa", "pe", "pi", "pl", "po", "pr", "pu", "p\u00e1", "p\u011b", "p\u0159",
					"ra", "re", "ri", "ro", "ru", "r\u016f", "sa", "sc", "se", "sh", "si", "sk", "sl", "sm", "sn", "so",
					"sp", "st", "su", "sv", "s\u00ed", "ta", "te", "th", "tk", "to", "tr", "tu", "ty", "t\u0159", "ud",
					"uk", "un", "us", "ut", "u\u010d", "va", "ve", "vi", "vl", "vo", "vr", "vy", "vz", "v\u00fd",
					"v\u011b", "wa", "wh", "wr", "za", "zb", "ze", "zi", "zl", "zm", "zn", "zp", "zt", "zv", "z\u00e1",
					"\u00e1r", "\u00eb\u00fa", "\u00fah", "\u0103\u0111", "\u010di", "\u010d\u00e7", "\u010f\u0155",
					"\u0148\u00e1", "\u0159\u00ed", "\u0161i", "\u0161p", "\u0161v", "\u017ee", "\u017e\u00ed" };
			for (i = 0; i < arr.length; i++) {

				// String.compareTo orders by UTF-16 code unit, not by locale, so non-ASCII letters
				// sort after all ASCII letters.
				if (word
						.compareTo(Character.toString(arr[i].charAt(0))
								+ Character.toString((char) (arr[i].charAt(1) + 1))) < 0) {
					temp = i;
					break;
				}
			}
			return temp;
		}

		// The three-character version of getM. Each bound is the entry with its third character
		// raised by one, and the default is 231, one past the last index. Example: 'ama' sorts
		// after 'alp' (from 'alo') but before 'ank' (from 'anj'), so it maps to 1.
		private int getX(String word) {
			int i, temp;
			String[] arr = { "alo", "anj", "atz", "bal", "bar", "bec", "ber", "be\u017e", "bod", "bos", "bre", "btz",
					"b\u0161\u0161", "car", "cha", "che", "cho", "chy", "cok", "cor", "dan", "dek", "des", "din", "dob",
					"dok", "don", "dor", "dox", "dvo", "eli", "fab", "flo", "f\u00edk", "glo", "gre", "hai", "haq",
					"heh", "hla", "hol", "hos", "ind", "jac", "jee", "js\u00ed", "kab", "kam", "kaq", "kau", "kil",
					"kli", "koh", "kol", "kom", "kon", "kor", "koz", "kri", "kr\u00e9", "k\u00far", "lak", "lav", "leo",
					"lin", "lou", "l\u016fv", "mag", "mal", "maq", "mar", "mas", "may", "mel", "mia", "mim", "mlu",
					"mom", "mor", "mul", "m\u011bq", "nac", "nag", "naj", "nal", "nao", "naq", "nar", "nas", "nat",
					"na\u010d", "neb", "nec", "ned", "nei", "nej", "nek", "nel", "nem", "nen", "neo", "nep", "ner",
					"nes", "net", "neu", "nev", "ney", "nez", "ne\u017e", "nol", "nut", "oba", "obl", "ob\u00fd", "odb",
					"odi", "odo", "odp", "ods", "oko", "opo", "osv", "pag", "pan", "par", "pat", "pen", "phh", "pkz",
					"pl\u00e1", "poc", "pod", "poh", "poj", "pok", "pol", "pon", "pop", "por", "pos", "pot", "pou",
					"pov", "po\u00e8", "po\u017e", "pra", "pre", "prn", "pro", "pr\u0161", "p\u0159d", "p\u0159e",
					"p\u0159i", "p\u0159\u00ec", "p\u0159\u00ed", "rag", "raz", "rel", "re\u017e", "rom", "rov", "roz",
					"sam", "sav", "seb", "sem", "ses", "sha", "sil", "sko", "sle", "soc", "so\u016f", "spl", "spr",
					"ss\u017e", "sta", "stn", "stq", "str", "st\u00ec", "sul", "sv\u016f", "tak", "ta\u010d", "ter",
					"ton", "tra", "tro", "t\u0159\u00ed", "upn", "ust", "va\u0161", "ver", "vir", "vor", "vya", "vyc",
					"vyg", "vyj", "vyk", "vyl", "vyo", "vyp", "vyr", "vys", "vyu", "vy\u00e1", "vzo", "v\u00fdp", "wue",
					"zab", "zae", "zah", "zak", "zam", "zao", "zap", "zar", "zas", "zat", "zaz", "zdr", "zkr", "zpr",
					"z\u00e1m", "\u00f3\u00eee", "\u010din", "\u0159id", "\u0161ol" };
			temp = 231;
			for (i = 0; i < arr.length; i++) {
				if (word
						.compareTo(Character.toString(arr[i].charAt(0))
								+ Character.toString(arr[i].charAt(1))
								+ Character.toString((char) (arr[i].charAt(2) + 1))) < 0) {
					temp = i;
					break;
				}
			}
			return temp;
		}

		// True for the 20 three-character prefixes whose words are split further into
		// four-character buckets through getY in rDB3. The match is exact and case-sensitive.
		private boolean isSpecialThreePrefix(String prefix) {
			String[] arr = { "mar", "ned", "nej", "nen", "neo", "nep", "nes", "neu", "nev", "nez", "pod", "pos",
					"pro", "p\u0159e", "p\u0159i", "roz", "sta", "str", "vyp", "vys" };

			for (int i = 0; i < arr.length; i++) {
				if (prefix.equals(arr[i]))
					return true;
			}
			return false;
		}

		// Four-character bucket number by the same upper-bound rule over 31 entries, with a
		// default of 31. Example: 'neje' sorts before 'nejs' (from 'nejr') and maps to 0.
		private int getY(String word) {
			int temp = 31;
			int i = 0;
			String[] arr = { "nejr", "neod", "nepn", "nepo", "nep\u0157", "nep\u0159", "neso", "neum", "nevx", "nevy",
					"ney\u02c7", "neza", "nezk", "podc", "pod\u00ed", "proc", "prok", "prop", "prot", "pro\u0161",
					"p\u0159ed", "p\u0159el", "p\u0159er", "p\u0159es", "p\u0159e\u0159", "p\u0159io", "p\u0159i\u017e",
					"rozk", "rozp", "roz\u0161", "vyst" };

			for (i = 0; i < arr.length; i++) {

				if (word.compareTo(Character.toString(arr[i].charAt(0)) + Character.toString(arr[i].charAt(1))
						+ Character.toString(arr[i].charAt(2)) + Character.toString((char) (arr[i].charAt(3) + 1))) < 0) {
					temp = i;
					break;
				}
			}
			return temp;
		}

		// True for the four prefixes whose words are split further into the CZE99 tables.
		private boolean isSpecialFourPrefix(String prefix) {
			String[] arr = { "nepo", "nep\u0159", "nevy", "neza" };

			for (int i = 0; i < arr.length; i++) {
				if (prefix.equals(arr[i]))
					return true;
			}
			return false;
		}

		// Five-character bucket with a single bound, 'nevyp' (from 'nevyo'). Anything sorting
		// before it gives 0 and everything else gives 1; for example, 'nevya' gives 0 and 'nevyz'
		// gives 1.
		private int getZ(String word) {
			int i, temp;
			String[] arr = { "nevyo" };
			temp = 1;
			for (i = 0; i < arr.length; i++) {
				if (word.compareTo(Character.toString(arr[i].charAt(0)) + Character.toString(arr[i].charAt(1))
						+ Character.toString(arr[i].charAt(2)) + Character.toString(arr[i].charAt(3))
						+ Character.toString((char) (arr[i].charAt(4) + 1))) < 0) {
					temp = i;
					break;
				}
			}
			return temp;
		}

		// Upper-cases only the first character and leaves the rest as it is, so 'abC' becomes
		// 'AbC'. word must not be empty, or charAt throws.
		private String cap(String word) {
			char c = word.charAt(0);

			if (Character.isLowerCase(c)) {
				c = Character.toUpperCase(c);
			}
			return String.valueOf(c) + word.substring(1);

		}

		// The mirror of cap: lowers only the first character, and also needs a non-empty word.
		private String low(String word) {

			char c = word.charAt(0);

			if (Character.isUpperCase(c)) {
				c = Character.toLowerCase(c);
			}
			return String.valueOf(c) + word.substring(1);
		}

		// Picks one of the 27 user and one-letter tables from a character. 'A' to 'Z' (65 to 90)
		// and 'a' to 'z' (97 to 122) map to 0 to 25 whatever their case, and every other
		// character, accented letters included, maps to 26. Example: 'C' and 'c' both give 2.
		private int getN(char c) {
			int num = 0;

			if (c > 64 && c < 91) {
				num = c - 65;
			} else if (c > 96 && c < 123) {
				num = c - 97;
			} else {
				num = 26;
			}

			return num;
		}

		// The two-letter lookup step is skipped for words that start with q or x, in either case.
		private boolean allowsTwoLetterLookup(char c) {
			return c != 'q' && c != 'Q' && c != 'x' && c != 'X';
		}

		// Decides where words end for preWord. The ideographic comma and full stop (U+3001,
		// U+3002) count as separators, and letters and digits never do. Apostrophe, '@', '#', '*'
		// and every character from 0x7f upward count as word characters. Everything else
		// separates, including space, newline and other ASCII punctuation.
		private boolean isSeperator(char c) {
			if (c == '\u3001' || c == '\u3002') {
				return true;
			}
			if (Character.isLetterOrDigit(c)) {
				return false;
			}
			// This test comes after isLetterOrDigit, so it matters only for characters that are
			// neither letters nor digits.
			if (c == '\'' || c == '@' || c == '#' || c == '*' || c >= 0x7f) {
				return false;
			}
			return true;
		}

		// Finds the first key pair whose alternate is c and returns that pair's primary character
		// when it is 'c', 'l' or 'r', otherwise ''. Only the first matching pair is considered.
		// Example: with key[3] = {'l', '9'}, the character '9' gives 'l', which the caller writes
		// twice.
		private String doubledConsonantFor(char c) {
			for (int i = 0; i < key.length; i++) {
				if (key[i][1] == c) {
					char k = key[i][0];
					if (k == 'c' || k == 'l' || k == 'r') {
						return String.valueOf(k);
					}
					// The search stops at the first pair whose alternate matches, even when that
					// pair's primary letter does not qualify.
					break;
				}
			}
			return "";
		}

	};
}
