package com.solmeria.plugin.Czech;

import android.content.Intent;

import com.solmeria.plugin.IDctService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// A stand-in for the keyboard app that loads this plug-in: it binds DctService under
// Robolectric and types a text through IDctService as the keyboard would.
// mvn -q test -Dtest=KeyboardExample -Dtyped="Dobrý den. Jak se máte" [-Dalt=1] [-Dforget=den]
@RunWith(RobolectricTestRunner.class)
public class KeyboardExample {

	@Test
	public void type() throws Exception {
		DctService service = Robolectric.buildService(DctService.class).create().get();
		IDctService dct = IDctService.Stub.asInterface(service.onBind(new Intent()));

		// An "alt" value of "1" marks the alternate key as set, which turns off doubling.
		String keys = DctServiceTest.KEYS + System.getProperty("alt", "");
		dct.sendKeys(keys);
		System.out.println("sendKeys " + keys);
		System.out.println("GetData " + dct.GetData());

		String typed = System.getProperty("typed", "Dobr\u00fd den. Jak se m\u00e1te");
		String sentence = "", word = "";
		for (char c : typed.toCharArray()) {
			if (Character.isLetterOrDigit(c)) {
				word += c;
				sentence += c;
				System.out.println(word + " " + dct.CandidateList(sentence, "", word, 10, false));
				continue;
			}
			// Any other character commits the word with the sentence so far, so it is learned as a
			// follower of the previous one.
			if (!word.equals("")) {
				dct.addUsDb(word, sentence, 1, 0);
				System.out.println("addUsDb " + word);
				word = "";
			}
			sentence += c;
			// Only a space asks for predictions.
			if (c == ' ') {
				System.out.println("next " + dct.CandidateList(sentence, "", "", 10, false));
			}
		}
		// A word ending the text has no separator after it.
		if (!word.equals("")) {
			dct.addUsDb(word, sentence, 1, 0);
			System.out.println("addUsDb " + word);
		}

		String forget = System.getProperty("forget");
		if (forget != null) {
			System.out.println("delUsDb " + forget + " " + dct.delUsDb("", forget));
		}
	}
}
