/*
 * Extracts only the message id from a response into a ChatMessage whose other fields keep their
 * defaults, and toModel returns that same instance.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ChatMessage;

public class ChatMessageIdParser extends BaseParser {

    private ChatMessage chatMessage = new ChatMessage();

    public ChatMessage getChatMessage() {
        return chatMessage;
    }

    @Override
    protected void onText(String context, String data, String value) {
        super.onText(context, data, value);
        // Only this full path counts, so a msgid element anywhere else is ignored.
        if ("<res><bd><msgid>".equals(context)) {
            chatMessage.setMsgid(value);
        }
    }

    @Override
    public BaseModel toModel() {
        return getChatMessage();
    }

}
