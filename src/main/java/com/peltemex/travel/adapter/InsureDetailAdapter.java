/*
 * Lists insured people with a name, a status drawn in the model's colour, and optional phone, ID
 * card and policy number lines. Each optional line is hidden when its data is empty and shown
 * otherwise, so recycled rows never keep a stale line. Child views are looked up through
 * ViewHolder.findView on every bind, and the divider is hidden under the last row.
 */
package com.peltemex.travel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.travel.R;
import com.peltemex.travel.model.InsureModel;
import com.peltemex.travel.utils.ColorUtils;

public class InsureDetailAdapter extends BaseListAdapter<InsureModel> {
    public InsureDetailAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=View.inflate(context, R.layout.item_insure_detail,null);
        }
        TextView nameView= ViewHolder.findView(convertView, R.id.tv_name);
        TextView statusView= ViewHolder.findView(convertView, R.id.tv_status);
        TextView cardView= ViewHolder.findView(convertView, R.id.tv_card);
        TextView phoneView= ViewHolder.findView(convertView, R.id.tv_phone);
        TextView insureIdView= ViewHolder.findView(convertView, R.id.tv_insureid);
        TextView lineView= ViewHolder.findView(convertView, R.id.tv_line);
        InsureModel model=getItem(position);
        nameView.setText(model.getName());
        statusView.setText(model.getStatus());
        // The txt_sub_title colour is passed to ColorUtils.parseColor alongside the model's colour
        // string.
        statusView.setTextColor(ColorUtils.parseColor(model.getColor(),context.getResources().getColor(R.color.txt_sub_title)));
        if (TextUtils.isEmpty(model.getPhone())){
            phoneView.setVisibility(View.GONE);
        }  else{
            phoneView.setVisibility(View.VISIBLE);
            String phoneText="联系电话 "+model.getPhone();
            phoneView.setText(phoneText);
        }
        // The card line needs both the number and the type; if either is empty, the line is
        // hidden.
        if (TextUtils.isEmpty(model.getIdcard())||TextUtils.isEmpty(model.getIdcardtype())){
            cardView.setVisibility(View.GONE);
        } else{
            cardView.setVisibility(View.VISIBLE);
            cardView.setText(model.getIdcardtype()+" "+model.getIdcard());
        }
        // The model's id is shown as the policy number, with the 保单号 label.
        if (TextUtils.isEmpty(model.getId())){
            insureIdView.setVisibility(View.GONE);
        }  else{
            insureIdView.setVisibility(View.VISIBLE);
            insureIdView.setText("保单号 "+model.getId());
        }
        // The last row's divider is INVISIBLE rather than GONE, so the row keeps its height.
        if(position==getCount()-1){
            lineView.setVisibility(View.INVISIBLE);
        }else{
            lineView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
