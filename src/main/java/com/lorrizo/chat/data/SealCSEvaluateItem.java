/*
 * Keeps the options of one evaluation level exactly as they were passed to the constructor. The
 * getters return them unchanged, and the label list is the same list object the caller supplied,
 * so later changes to that list show through here.
 */
package com.lorrizo.chat.data;

import java.util.List;

/**
 * The options of one star level in a customer-service evaluation.
 */
public class SealCSEvaluateItem {
    private String inputLanguage;
    private boolean inputMust;
    private List<String> labelNameList;
    private boolean questionFlag;
    private boolean tagMust;

    /**
     * No code in the class changes a field after construction, and there are no setters.
     */
    public SealCSEvaluateItem(String inputLanguage, boolean inputMust, List<String> labelNameList,
                              boolean questionFlag, boolean tagMust) {
        this.inputLanguage = inputLanguage;
        this.inputMust = inputMust;
        this.labelNameList = labelNameList;
        this.questionFlag = questionFlag;
        this.tagMust = tagMust;
    }

    public String getInputLanguage() {
        return inputLanguage;
    }

    public boolean getInputMust() {
        return inputMust;
    }

    public List<String> getLabelNameList() {
        return labelNameList;
    }

    public boolean getQuestionFlag() {
        return questionFlag;
    }

    public boolean getTagMust() {
        return tagMust;
    }
}
