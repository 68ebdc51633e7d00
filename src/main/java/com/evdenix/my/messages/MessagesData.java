package com.evdenix.my.messages;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Gson model of the "messages" reply. Arguments are strings, so numbers are parsed on demand.
 */
public class MessagesData {

	public Message[] messages = new Message[0];
	public int unread;

	public static class Message implements Serializable {
		public int id;
		public String type;
		public String title;
		public String text;
		public String date;
		public boolean read;
		public HashMap<String, String> args = new HashMap<>();

		/**
		 * Throws NumberFormatException when the argument is missing or not an integer.
		 */
		public int getArgAsInteger(String name) {
			return Integer.parseInt(args.get(name));
		}
	}
}
