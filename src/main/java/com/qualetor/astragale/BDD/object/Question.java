/*
 * Holds one question as a mutable bean. It stores the question text, five proposition strings, its
 * own nid, the three ids it is attached to (idQuizz, idPoi, idIti), and four ints: anwserReal,
 * anwserUser, value and index. Every accessor just reads or writes its field without checks, so
 * unset strings are null and unset numbers are zero.
 */
package com.qualetor.astragale.BDD.object;

public class Question {
	private long idQuizz;
	private long nid;
	private long idPoi;
	private long idIti;
	private String question;
	private String proposition1;
	private String proposition2;
	private String proposition3;
	/**
	 * The propositions are five separate fields rather than a list, so a sixth choice would need a
	 * new field and its accessors; any proposition never set stays null.
	 */
	private String proposition4;

	public String getProposition5() {
		return proposition5;
	}

	public void setProposition5(String proposition5) {
		this.proposition5 = proposition5;
	}

	public String getProposition4() {
		return proposition4;
	}

	public void setProposition4(String proposition4) {
		this.proposition4 = proposition4;
	}

	/**
	 * proposition5 is declared after its own accessors; field order has no effect on behaviour.
	 */
	private String proposition5;
	/**
	 * anwserReal and anwserUser are plain ints starting at 0. Nothing here ties them to a
	 * proposition number or limits their range, and any comparison between them is left to
	 * callers.
	 */
	private int anwserReal;
	private int anwserUser;
	private int value;
	private int index;

	public long getIdIti() {
		return idIti;
	}

	public void setIdIti(long idIti) {
		this.idIti = idIti;
	}

	public long getIdPoi() {
		return idPoi;
	}

	public void setIdPoi(long idPoi) {
		this.idPoi = idPoi;
	}

	public long getNid() {
		return nid;
	}

	public void setNid(long nid) {
		this.nid = nid;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getProposition1() {
		return proposition1;
	}

	public void setProposition1(String proposition1) {
		this.proposition1 = proposition1;
	}

	public String getProposition2() {
		return proposition2;
	}

	public void setProposition2(String proposition2) {
		this.proposition2 = proposition2;
	}

	public String getProposition3() {
		return proposition3;
	}

	public void setProposition3(String proposition3) {
		this.proposition3 = proposition3;
	}

	public int getAnwserReal() {
		return anwserReal;
	}

	public void setAnwserReal(int anwserReal) {
		this.anwserReal = anwserReal;
	}

	public int getAnwserUser() {
		return anwserUser;
	}

	public void setAnwserUser(int anwserUser) {
		this.anwserUser = anwserUser;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public long getIdQuizz() {
		return idQuizz;
	}

	public void setIdQuizz(long idQuizz) {
		this.idQuizz = idQuizz;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
