/*
 * Shows the steps of a submitted cash-out as a vertical timeline, read from the ProtocolData_3074
 * passed in the "extra_cashout_result" extra. hasData fills the list through the inner
 * ProcedureAdapter. Each row joins its neighbours with connector lines and colours those lines and
 * its icon by the step's type. The OK button returns to MyWalletActivity.
 */
package com.peltemex.travel.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.travel.R;
import com.peltemex.core.adapter.BaseListAdapter;
import com.peltemex.core.adapter.holder.ViewHolder;
import com.peltemex.travel.common.base.BaseActivityWrapper;
import com.peltemex.travel.model.CashOutProcedure;
import com.peltemex.travel.model.ProtocolData_3074;

public class CashOutResultActivity extends BaseActivityWrapper implements View.OnClickListener {

    private ListView procedureList;

    @Override
    protected void applyStatusBarPadding() {
        setContentView(R.layout.activity_cash_out_result);
        this.findViewById(R.id.btn_back).setOnClickListener(this);
        this.findViewById(R.id.btn_ok).setOnClickListener(this);
        procedureList = (ListView)this.findViewById(R.id.list_cash_out);
    }

    @Override
    protected boolean hasData() {
        boolean hasData = false;
        Intent intent = getIntent();
        // A missing extra leaves the list without an adapter, and hasData then returns false.
        ProtocolData_3074 model = (ProtocolData_3074)intent.getSerializableExtra("extra_cashout_result");
        if (model != null) {
            ProcedureAdapter adapter = new ProcedureAdapter(this);
            adapter.setItems(model.getProcedure());
            procedureList.setAdapter(adapter);
            hasData = true;
        }
        return hasData;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_ok:
                Intent intent = new Intent(this, MyWalletActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if a MyWalletActivity is already in the task,
                // every activity above it is finished, this one included. The cash-out screens are
                // therefore not left beneath a new wallet screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }

    private class ProcedureAdapter extends BaseListAdapter<CashOutProcedure> {

        public ProcedureAdapter(Context context)  {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // A recycled row keeps the visibility and colours of the step it showed before, so
            // every view state below is set again on each bind.
            if (itemView == null)
                itemView = View.inflate(context, R.layout.item_cash_out_result, null);
            CashOutProcedure proc = getItem(position);
            View lineUp = ViewHolder.findView(itemView, R.id.line_up);
            TextView title = (TextView)ViewHolder.findView(itemView, R.id.title);
            TextView subtitle = (TextView)ViewHolder.findView(itemView, R.id.subtitle);
            TextView icon = (TextView)ViewHolder.findView(itemView, R.id.icon);
            View lineDown = ViewHolder.findView(itemView, R.id.line_down);
            title.setText(proc.getTitle());
            subtitle.setText(proc.getSubtitle());
            // The up connector is hidden on the first row and the down connector on the last, so
            // the timeline has no loose ends. With three steps, row 0 hides its up line, row 2
            // hides its down line and row 1 shows both. A single step hides both lines.
            if (position == 0)
                lineUp.setVisibility(View.INVISIBLE);
            else
                lineUp.setVisibility(View.VISIBLE);
            if (position == getCount() - 1)
                lineDown.setVisibility(View.INVISIBLE);
            else
                lineDown.setVisibility(View.VISIBLE);
            // Type "0" gets the parsed colour and the finish icon background. Any other type, null
            // included, gets the gray colour and the unfinish background.
            if ("0".equals(proc.getType())) {
                int greenColor = Color.parseColor("#69D753");
                lineUp.setBackgroundColor(greenColor);
                lineDown.setBackgroundColor(greenColor);
                icon.setBackgroundResource(R.drawable.bg_cashout_finish);
            } else {
                int grayColor = CashOutResultActivity.this.getResources().getColor(R.color.btn_press_gray);
                lineUp.setBackgroundColor(grayColor);
                lineDown.setBackgroundColor(grayColor);
                icon.setBackgroundResource(R.drawable.bg_cashout_unfinish);
            }
            return itemView;
        }
    }
}
