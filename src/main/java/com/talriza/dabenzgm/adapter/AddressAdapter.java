/*
 * Binds a list of addresses, each showing the consignee, a phone string formatted by
 * StringUtil.settingPhone, and the name joined directly to the address. Each row also has a radio
 * button for the default and an edit link. The adapter keeps the single checked row in
 * checkedPosition and reports choices and edit taps through an optional AddressManageInterface;
 * with none set, taps only move the check.
 */
package com.talriza.dabenzgm.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talriza.dabenzgm.R;
import com.talriza.dabenzgm.entity.AddressInfo;
import com.talriza.dabenzgm.utils.StringUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

public class AddressAdapter extends CommonAdapter<AddressInfo> {

    /**
     * -1 means no row is checked, so every radio starts unchecked until the user picks one.
     */
    private int checkedPosition = -1;

    public AddressAdapter(Context context, int layoutId, List<AddressInfo> datas) {
        super(context, layoutId, datas);
    }

    public interface AddressManageInterface {
        void editAddress(int position, AddressInfo item);

        void setDefalutAddress(int position, AddressInfo item);
    }

    private AddressManageInterface manageInterface;

    public void setManageInterface(AddressManageInterface manageInterface) {
        this.manageInterface = manageInterface;
    }

    @Override
    protected void convert(ViewHolder viewHolder, final AddressInfo item, final int position) {
        viewHolder.setText(R.id.tv_name, item.getConsignee());
        viewHolder.setText(R.id.tv_phone_num, StringUtil.settingPhone(item.getMobile()));
        viewHolder.setText(R.id.tv_adds, item.getName()+item.getAddress());
        final TextView tvEdit = viewHolder.getView(R.id.tv_edit_adds);
        final RadioButton choseAdds = viewHolder.getView(R.id.rbt_chose_adds);
        // Set anew on each bind because views are recycled, so the listener captures this row's
        // position and item.
        choseAdds.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A bind that checks the already checked row is no new choice.
                if (isChecked && checkedPosition != position) {
                    checkedPosition = position;
                    if (manageInterface != null) {
                        manageInterface.setDefalutAddress(position, item);
                    }
                    // Rebinding every row unchecks the old choice. With row 2 checked, tapping row
                    // 5 stores 5 and reports it, and the rebind sets row 2's radio to false.
                    notifyDataSetChanged();
                }

            }
        });
        // Called after the new listener is in place, so a recycled radio never triggers a listener
        // left over from another row.
        choseAdds.setChecked(checkedPosition == position);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (manageInterface != null) {
                    manageInterface.editAddress(position, item);
                }
            }
        });
    }

}
