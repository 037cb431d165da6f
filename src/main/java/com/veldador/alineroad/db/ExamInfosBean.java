/*
 * Holds one exam question as stored in the local database: its number, version, text fields,
 * correct answer, and several pairs of submitted-answer and result strings kept per answering
 * mode. Answer options are not held in memory but are looked up through DBManager on every
 * getAnswers call, keyed by the question number and language. update copies the question content
 * from another bean and leaves the id and every submitted-answer and result field untouched, so a
 * refreshed question keeps the user's progress.
 */
package com.veldador.alineroad.db;

import com.veldador.alineroad.application.MyApplication;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so any field added later must itself be serializable or marked transient, or
 * writing an instance fails.
 */
public class ExamInfosBean implements Serializable {

    public static final long serialVersionUID = 1L;

    private List<ExamAnswerBean> answers;//数据库一对多查询

    /**
     * Boxed Long, so it can be null; neither update nor the no-argument constructor sets it.
     */
    private Long id;

    /**
     * Question number; getAnswers uses this, not id, to find the answer rows, so it must be set
     * before answers are read.
     */
    private String no;

    /**
     * Primitive int, so it reads 0 until set rather than null.
     */
    private int version;
    private String image;
    private String ke;
    private String q_type_id;
    private String ti_type_id;
    private String ti_type_name;
    private String title;
    private String type;
    private String analysis;
    private String correctAnswer;
    private String submitAnswerSequence;
    private String resultSequence;
    private String submitAnswerRandom; //后拉随机数后用户提交的答案顺序
    private String resultRandom; //随机数后用户提交的答题结果
    private String resultExclusive; //用户是否答对
    private String submitAnswerExclusive;
    /**
     * resultNoInDB and submitAnswerNoInDB are set only through their setters; neither constructor
     * nor update touches them.
     */
    private String resultNoInDB;
    private String submitAnswerNoInDB;
    /**
     * Passed together with no to the answer query, so both must match the stored answer rows for
     * getAnswers to find them.
     */
    private String language;

    /**
     * Runs a new database query on every call through the application-wide DBManager, so the
     * result reflects the current table but costs a query each time; code that reads answers
     * repeatedly should keep the returned list.
     */
    public List<ExamAnswerBean> getAnswers() {
        return DBManager.getInstance(MyApplication.getInstance()).queryExamAnswersByExamInfoId(getNo(), getLanguage());
    }

    public String getResultNoInDB() {
        return resultNoInDB;
    }

    public void setResultNoInDB(String resultNoInDB) {
        this.resultNoInDB = resultNoInDB;
    }

    /**
     * Sets 19 fields in declaration order; answers, resultNoInDB and submitAnswerNoInDB stay null.
     */
    public ExamInfosBean(Long id, String no, int version, String image, String ke,
                         String q_type_id, String ti_type_id, String ti_type_name, String title,
                         String type, String analysis, String correctAnswer,
                         String submitAnswerSequence, String resultSequence,
                         String submitAnswerRandom, String resultRandom,
                         String resultExclusive, String submitAnswerExclusive,
                         String language) {
        this.id = id;
        this.no = no;
        this.version = version;
        this.image = image;
        this.ke = ke;
        this.q_type_id = q_type_id;
        this.ti_type_id = ti_type_id;
        this.ti_type_name = ti_type_name;
        this.title = title;
        this.type = type;
        this.analysis = analysis;
        this.correctAnswer = correctAnswer;
        this.submitAnswerSequence = submitAnswerSequence;
        this.resultSequence = resultSequence;
        this.submitAnswerRandom = submitAnswerRandom;
        this.resultRandom = resultRandom;
        this.resultExclusive = resultExclusive;
        this.submitAnswerExclusive = submitAnswerExclusive;
        this.language = language;
    }

    /**
     * Leaves every field at its default: null references and version 0.
     */
    public ExamInfosBean() {
    }

    /**
     * Copies twelve content fields from the given bean and returns this for chaining; a null
     * argument throws NullPointerException on the first getter. Because no and language are among
     * the copied fields, getAnswers afterwards queries the other bean's answers.
     */
    public ExamInfosBean update(ExamInfosBean examInfosBean) {
        setVersion(examInfosBean.getVersion());
        setType(examInfosBean.getType());
        setTitle(examInfosBean.getTitle());
        setTi_type_name(examInfosBean.getTi_type_name());
        setTi_type_id(examInfosBean.getTi_type_id());
        setAnalysis(examInfosBean.getAnalysis());
        setNo(examInfosBean.getNo());
        setImage(examInfosBean.getImage());
        setKe(examInfosBean.getKe());
        setQ_type_id(examInfosBean.getQ_type_id());
        setCorrectAnswer(examInfosBean.getCorrectAnswer());
        setLanguage(examInfosBean.getLanguage());
        return this;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNo() {
        return this.no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getImage() {
        return this.image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getKe() {
        return this.ke;
    }

    public void setKe(String ke) {
        this.ke = ke;
    }

    public String getQ_type_id() {
        return this.q_type_id;
    }

    public void setQ_type_id(String q_type_id) {
        this.q_type_id = q_type_id;
    }

    public String getTi_type_id() {
        return this.ti_type_id;
    }

    public void setTi_type_id(String ti_type_id) {
        this.ti_type_id = ti_type_id;
    }

    public String getTi_type_name() {
        return this.ti_type_name;
    }

    public void setTi_type_name(String ti_type_name) {
        this.ti_type_name = ti_type_name;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnalysis() {
        return this.analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getCorrectAnswer() {
        return this.correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getSubmitAnswerSequence() {
        return this.submitAnswerSequence;
    }

    public void setSubmitAnswerSequence(String submitAnswerSequence) {
        this.submitAnswerSequence = submitAnswerSequence;
    }

    public String getResultSequence() {
        return this.resultSequence;
    }

    public void setResultSequence(String resultSequence) {
        this.resultSequence = resultSequence;
    }

    public String getSubmitAnswerRandom() {
        return this.submitAnswerRandom;
    }

    public void setSubmitAnswerRandom(String submitAnswerRandom) {
        this.submitAnswerRandom = submitAnswerRandom;
    }

    public String getResultRandom() {
        return this.resultRandom;
    }

    public void setResultRandom(String resultRandom) {
        this.resultRandom = resultRandom;
    }

    public String getResultExclusive() {
        return this.resultExclusive;
    }

    public void setResultExclusive(String resultExclusive) {
        this.resultExclusive = resultExclusive;
    }

    public String getSubmitAnswerExclusive() {
        return this.submitAnswerExclusive;
    }

    public void setSubmitAnswerExclusive(String submitAnswerExclusive) {
        this.submitAnswerExclusive = submitAnswerExclusive;
    }

    public String getSubmitAnswerNoInDB() {
        return this.submitAnswerNoInDB;
    }

    public void setSubmitAnswerNoInDB(String submitAnswerNoInDB) {
        this.submitAnswerNoInDB = submitAnswerNoInDB;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
