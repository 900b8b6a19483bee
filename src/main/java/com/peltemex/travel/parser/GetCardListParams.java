/*
 * Builds the ID card type list with two hooks. onElement appends an empty CardInfoModel at each
 * card start tag, and onText fills type and name into the card appended last. This works because
 * onElement fires at the start tag, before any text from that card's children is delivered.
 */
package com.peltemex.travel.parser;

import com.peltemex.travel.discovery.model.CardListInfoModel;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.CardInfoModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the ID card types at "<res><bd><cardlist><card>", each with a type and a name.
 */
public class GetCardListParams extends BaseParser {

    private CardListInfoModel cardListInfo = new CardListInfoModel();

    public CardListInfoModel getCardListInfo() {
        return cardListInfo;
    }

    @Override
    protected void onElement(String path, String name, XmlPullParser parser) throws Exception {
        super.onElement(path, name, parser);
        if ("<res><bd><cardlist><card>".equals(path)) {
            if (cardListInfo.getCardList() == null) {
                cardListInfo.setCardList(new ArrayList<CardInfoModel>());
            }
            cardListInfo.getCardList().add(new CardInfoModel());
        }
    }

    @Override
    protected void onText(String path, String name, String text) {
        super.onText(path, name, text);
        if ("<res><bd><cardlist><card><type>".equals(path)) {
            lastCard().setType(text);
        } else if ("<res><bd><cardlist><card><name>".equals(path)) {
            lastCard().setName(text);
        }
    }

    /**
     * The list is never empty here: this is reached only from card child paths, and the card's
     * start tag has already appended an item by then.
     */
    private CardInfoModel lastCard() {
        return cardListInfo.getCardList().get(cardListInfo.getCardList().size() - 1);
    }

    @Override
    public BaseModel toModel() {
        return getCardListInfo();
    }
}
