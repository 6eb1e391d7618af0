/*
 * Stores and returns the caller's list as given, without copying; the PlayerScore elements must
 * also be Serializable for serialization to succeed.
 */
package com.obderia.ttxycoach.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this wrapper also requires the stored List implementation to be Serializable.
 */
public class PlayerScoreList implements Serializable {

	List<PlayerScore> playerScoreList;

	public List<PlayerScore> getPlayerScoreList() {
		return playerScoreList;
	}

	public void setPlayerScoreList(List<PlayerScore> playerScoreList) {
		this.playerScoreList = playerScoreList;
	}
}
