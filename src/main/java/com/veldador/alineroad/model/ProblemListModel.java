package com.veldador.alineroad.model;

/**
 * Reply of act=answers, paged: questions asked to a school with its replies (reply may be null).
 */
public class ProblemListModel extends AnswersModel {
}
