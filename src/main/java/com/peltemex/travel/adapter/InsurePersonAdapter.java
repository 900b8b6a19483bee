/*
 * Lists insured people for editing, with each row showing a name, a card line and a phone number.
 * The card label is found by matching the person's card type against the card list given to the
 * constructor. The edit button notifies the OnEditListener, then starts InsureEditActivity for a
 * result with request code 1, passing the model and its index, so the result arrives in the
 * hosting Activity.
 */
package com.peltemex.travel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.travel.R;
import com.peltemex.travel.discovery.activity.InsureEditActivity;
import com.peltemex.travel.model.CardInfoModel;
import com.peltemex.travel.discovery.model.CardListInfoModel;
import com.peltemex.travel.model.InsurePersonModel;

public class InsurePersonAdapter extends BaseListAdapter<InsurePersonModel> {
    private CardListInfoModel cardListInfo;
    private OnEditListener listener;

    public InsurePersonAdapter(Context ctx,CardListInfoModel cardList) {
        super(ctx);
        // A null card list is replaced by an empty model, so the card lookup in getView runs
        // without a null check.
        cardListInfo=cardList==null?new CardListInfoModel():cardList;
    }

    public void setListener(OnEditListener listener){
        this.listener=listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=View.inflate(context, R.layout.list_item_insure_person,null);
        }
        final InsurePersonModel model=getItem(position);
        // The click listener is reattached on each bind so it captures this row's model and
        // position.
        ViewHolder.findView(convertView, R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    // The listener fires even when the context is not an Activity and no edit
                    // screen opens.
                    listener.onEdit();
                }
                Intent intent = new Intent(context, InsureEditActivity.class);
                intent.putExtra("extra_insure", model);
                intent.putExtra("extra_index", position);
                LogUtils.logVerbose("编辑第%d个被保人", position);
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            }
        });
        TextView nameView= ViewHolder.findView(convertView, R.id.tv_name);
        nameView.setText(model.getName());

        TextView cardView= ViewHolder.findView(convertView, R.id.tv_card);
        // With no matching type, the card text stays empty.
        cardView.setText("");
        // The first card whose type equals the person's card type supplies the label;
        // TextUtils.equals also treats two nulls as equal. Example: a card of type "1" named "ID"
        // and a person with card id "123" give "ID 123".
        for(CardInfoModel card:cardListInfo.getCardList()){
            if(TextUtils.equals(card.getType(),model.getCardType())){
                cardView.setText(card.getName()+" "+model.getCardId());
                break;
            }
        }
        TextView phoneView= ViewHolder.findView(convertView, R.id.tv_phone);
        // Unlike the card line, the phone line is always filled, with a fixed prefix.
        phoneView.setText("联系电话  "+model.getPhone());

        View line1=ViewHolder.findView(convertView,R.id.line1);
        View line2=ViewHolder.findView(convertView,R.id.line2);
        // The last row shows line2 and hides line1; every other row does the reverse.
        if(position==getList().size()-1){
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
        }else{
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Called when an edit button is tapped, before the edit screen is started.
     */
    public interface OnEditListener{
        void onEdit();
    }
}
