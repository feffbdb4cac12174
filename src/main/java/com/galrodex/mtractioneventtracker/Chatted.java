/*
 * Records a chat message from uIdFrom, storing the chat type by name and putting the target under
 * grpIdTo for a group chat or uIdTo for a direct chat.
 */
package com.galrodex.mtractioneventtracker;

public class Chatted extends AbstractEventTracker {
	/**
	 * A null chatType throws at name(); the empty catch swallows it, leaving only uIdFrom stored.
	 */
	public Chatted(String uIdFrom, String target, ChatType chatType) {
		try {
			addParam("uIdFrom", uIdFrom);
			addParam("chatType", chatType.name());
			if(chatType.name().equals(ChatType.GROUP_CHAT.name())) {
				addParam("grpIdTo", target);
			} else if(chatType.name().equals(ChatType.DIRECT_CHAT.name())){
				addParam("uIdTo", target);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected String getEventName() {
		return "Chatted";
	}

	public Chatted setLocation(Double lat, Double lng) {
		try {
			addParam("lat", lat);
			addParam("long", lng);
		} catch (Exception e) {
		}
		return this;
	}

	public Chatted setPageName(String pgName) {
		try {
			addParam("pgName", pgName);
		} catch (Exception e) {
		}
		return this;
	}
	
	public enum ChatType {
		DIRECT_CHAT, GROUP_CHAT
	}
}
