/*
 * Selects which event processPendingMessages handles when it walks the pending-message list.
 */
package com.peltemex.travel.launch;

enum PeddingMsgType {
	NEW_ASYN_MESSAGE, NEW_HANDLER, REMOVE_HANDLER
}
