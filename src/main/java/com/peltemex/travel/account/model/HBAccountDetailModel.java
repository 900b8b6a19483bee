/*
 * A read-only, serializable account detail made of a balance list and two record lists. Account
 * items group several ItemInfo lines under one title and time, while each history item is a single
 * flat record. Every value is a string, so amounts and colors have to be parsed by whoever
 * displays them.
 */
package com.peltemex.travel.account.model;

import java.io.Serializable;
import java.util.List;

/**
 * 账户明细: 余额列表, 入账记录 (account) 和出账记录 (history)
 */
public class HBAccountDetailModel implements Serializable {

	/**
	 * Like the other fields it stays null until filled, so callers must check before iterating.
	 */
	private List<HBAccountBalanceModel> balanceList;
	private Account account;
	private History history;

	public List<HBAccountBalanceModel> getBalanceList() {
		return balanceList;
	}

	public Account getAccount() {
		return account;
	}

	public History getHistory() {
		return history;
	}

	/**
	 * Wraps the item list, so callers reach it through getAccount().getItems() and need a null
	 * check at each step.
	 */
	public static class Account implements Serializable {
		private List<AccountItem> items;

		public List<AccountItem> getItems() {
			return items;
		}

		/**
		 * One record with a title and a time, plus any number of ItemInfo lines.
		 */
		public static class AccountItem implements Serializable {
			private String title;
			private String time;
			private List<ItemInfo> itemInfos;

			public String getTitle() {
				return title;
			}

			public String getTime() {
				return time;
			}

			public List<ItemInfo> getItemInfos() {
				return itemInfos;
			}

			/** t 标题, s 状态, c 状态颜色 ("r,g,b,a"), u 单位, v 金额 */
			public static class ItemInfo implements Serializable {
				private String t;
				private String s;
				private String c;
				private String u;
				private String v;

				public String getT() {
					return t;
				}

				public String getS() {
					return s;
				}

				public String getC() {
					return c;
				}

				public String getU() {
					return u;
				}

				public String getV() {
					return v;
				}
			}
		}
	}

	public static class History implements Serializable {
		private List<HistoryItem> items;

		public List<HistoryItem> getItems() {
			return items;
		}

		/**
		 * Holds its values directly instead of in ItemInfo lines: t, u, v and c use the same
		 * single-letter names as ItemInfo, and it adds order, txt and time.
		 */
		public static class HistoryItem implements Serializable {
			private String t;
			private String u;
			private String v;
			private String order;
			private String txt;
			private String time;
			private String c;

			public String getT() {
				return t;
			}

			public String getU() {
				return u;
			}

			public String getV() {
				return v;
			}

			public String getOrder() {
				return order;
			}

			public String getTxt() {
				return txt;
			}

			public String getTime() {
				return time;
			}

			public String getC() {
				return c;
			}
		}
	}
}
