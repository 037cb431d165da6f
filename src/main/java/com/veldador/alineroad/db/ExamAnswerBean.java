/*
 * Serializable record of one answer option: its own key, the examInfoId it is filed under, text,
 * no, correctness flag, letter, version and language. DBManager stores it through greenDAO and
 * merges fresh data into an existing row with update, which keeps the stored id.
 */
package com.veldador.alineroad.db;

import java.io.Serializable;

public class ExamAnswerBean implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * Row key; update never changes it.
     */
    private Long id;

    /**
     * Matched by DBManager's queryExamAnswer and queryExamAnswersByExamInfoId lookups.
     */
    private Long examInfoId;

    private String answer;
    private String no;
    private String is_true;
    private String letter;
    private int version;
    private String language;

    public ExamAnswerBean(Long id, Long examInfoId, String answer, String no,
            String is_true, String letter, int version,
            String language) {
        this.id = id;
        this.examInfoId = examInfoId;
        this.answer = answer;
        this.no = no;
        this.is_true = is_true;
        this.letter = letter;
        this.version = version;
        this.language = language;
    }

    public ExamAnswerBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getExamInfoId() {
        return examInfoId;
    }

    public void setExamInfoId(Long examInfoId) {
        this.examInfoId = examInfoId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getIs_true() {
        return is_true;
    }

    public void setIs_true(String is_true) {
        this.is_true = is_true;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
    /**
     * Copies every field except id from the argument and returns this, so the stored row's key
     * survives and updateExamAnswer rewrites that same row; a null argument throws
     * NullPointerException.
     */
    public ExamAnswerBean update(ExamAnswerBean examAnswerBean) {

        this.examInfoId = examAnswerBean.getExamInfoId();
        this.answer = examAnswerBean.getAnswer();
        this.no = examAnswerBean.getNo();
        this.is_true = examAnswerBean.getIs_true();
        this.letter = examAnswerBean.getLetter();
        this.version = examAnswerBean.getVersion();
        this.language = examAnswerBean.getLanguage();

        return this;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
    

}
