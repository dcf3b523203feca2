/*
 * Holds four text lists parsed from the JSON keys love, wealth, career and health, and turns a
 * DetectResult into four ResultItem rows in that order, picking one text per list with the
 * matching trait as index.
 */
package com.dalvavik.secret.aging.model;

import com.dalvavik.secret.aging.support.ListUtils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DetectResultList {
    @SerializedName("love")
    private List<String> loveTexts;

    @SerializedName("wealth")
    private List<String> wealthTexts;

    @SerializedName("career")
    private List<String> careerTexts;

    @SerializedName("health")
    private List<String> healthTexts;

    public List<ResultItem> buildItems(DetectResult result) {
        List<ResultItem> list = new ArrayList<>();
        list.add(new ResultItem("Love", pickText(loveTexts, result.getTraitA())));
        list.add(new ResultItem("Wealth", pickText(wealthTexts, result.getTraitB())));
        list.add(new ResultItem("Career", pickText(careerTexts, result.getTraitC())));
        list.add(new ResultItem("Health", pickText(healthTexts, result.getTraitD())));

        return list;
    }

    /**
     * Picks by remainder: a trait of 83 over 5 texts gives index 3, and the same result always
     * gets the same text. If ListUtils.isEmpty reports the list empty the description is empty,
     * which also avoids a modulo by zero.
     */
    private String pickText(List<String> texts, int randomId) {
        if (ListUtils.isEmpty(texts)) {
            return "";
        }

        return texts.get(randomId % texts.size());
    }
}
