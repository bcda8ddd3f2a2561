package com.solmeria.plugin;

// The interface through which the keyboard app calls the dictionary plug-in.
interface IDctService {
	List<String> CandidateList(String sentence, String f_wrd, String word, int limit, boolean quickness);
	void addUsDb(String word, String sentence, int spin, int shift);
	int delUsDb(String f_wrd, String word);
	void sendKeys(String sk);
	List<String> GetData();
}
