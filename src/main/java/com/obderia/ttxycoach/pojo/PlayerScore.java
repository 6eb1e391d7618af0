/*
 * Holds a player's scores: five per-item scores that start at 0, an average, and a single item id
 * and score that drive the natural ordering, along with player, team and record identifiers.
 * Sorting a collection of these by their natural order puts the highest itemScore first, and
 * toString prints most of the values.
 */
package com.obderia.ttxycoach.pojo;

import java.io.Serializable;

/**
 * Implements the raw Comparable, so compareTo takes Object and the compiler does not check that
 * both sides are PlayerScore.
 */
public class PlayerScore implements Serializable, Comparable {

    /**
     * The five item scores default to 0 rather than null, so their getters return 0 on a fresh
     * object; itemScore and avgScore have no default and start as null.
     */
    private Integer item1Score = 0;
    private Integer item2Score = 0;
    private Integer item3Score = 0;
    private Integer item4Score = 0;
    private Integer item5Score = 0;
    private Float avgScore;
    private Integer itemId;
    private Integer itemScore;
    private String playerName;
    private Integer playerId;
    private Long scoreId;
    private Integer scoreClass;
    private Integer teamId;

    // Orders by item score, highest first
    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException if o is not a PlayerScore.
        PlayerScore playerScore = (PlayerScore) o;
        // Subtracts this score from the other's, so a positive result places this after o. With
        // this=80 and o=95 the result is 15 and o sorts first; equal scores give 0. Math.ceil
        // receives a number that is already whole, so the cast returns the difference unchanged. A
        // null itemScore on either side throws NullPointerException on unboxing.
        return (int) Math.ceil(playerScore.getItemScore() - this.getItemScore());
    }

    public Float getAvgScore() {
        return avgScore;
    }

    public Integer getItem1Score() {
        return item1Score;
    }

    public Integer getItem2Score() {
        return item2Score;
    }

    public Integer getItem3Score() {
        return item3Score;
    }

    public Integer getItem4Score() {
        return item4Score;
    }

    public Integer getItem5Score() {
        return item5Score;
    }

    public Integer getItemId() {
        return itemId;
    }

    public Integer getItemScore() {
        return itemScore;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public Integer getScoreClass() {
        return scoreClass;
    }

    public Long getScoreId() {
        return scoreId;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setAvgScore(Float avgScore) {
        this.avgScore = avgScore;
    }

    public void setItem1Score(Integer item1Score) {
        this.item1Score = item1Score;
    }

    public void setItem2Score(Integer item2Score) {
        this.item2Score = item2Score;
    }

    public void setItem3Score(Integer item3Score) {
        this.item3Score = item3Score;
    }

    public void setItem4Score(Integer item4Score) {
        this.item4Score = item4Score;
    }

    public void setItem5Score(Integer item5Score) {
        this.item5Score = item5Score;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public void setItemScore(Integer itemScore) {
        this.itemScore = itemScore;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setScoreClass(Integer scoreClass) {
        this.scoreClass = scoreClass;
    }

    public void setScoreId(Long scoreId) {
        this.scoreId = scoreId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    @Override
    public String toString() {
        // Lists each field except teamId; only playerName is quoted.
        return "PlayerScore{" +
                "playerId=" + playerId +
                ", scoreId=" + scoreId +
                ", scoreClass=" + scoreClass +
                ", avgScore=" + avgScore +
                ", item1Score=" + item1Score +
                ", item2Score=" + item2Score +
                ", item3Score=" + item3Score +
                ", item4Score=" + item4Score +
                ", item5Score=" + item5Score +
                ", itemId=" + itemId +
                ", itemScore=" + itemScore +
                ", playerName='" + playerName + '\'' +
                '}';
    }
}
