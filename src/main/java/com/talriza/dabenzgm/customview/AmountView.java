/*
 * A quantity stepper that holds an integer between a minimum and a maximum, with add and subtract
 * text buttons around a count label, all inflated from a layout. Button clicks move the count by
 * one and stay inside the bounds, while setAmount, setMinAmount and setMaxAmount push the count
 * into range. Every change goes through AmountChange, which redraws the number, greys whichever
 * button cannot move further, and notifies the listener. The constructor runs AmountChange before
 * any listener can be set, so that first draw notifies no one.
 */
package com.talriza.dabenzgm.customview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talriza.dabenzgm.R;

public class AmountView extends FrameLayout implements View.OnClickListener {
    private TextView tvAdd;
    private TextView tvSub;
    private TextView TvAmount;

    /**
     * Defaults give a range of 1 to 99, and the count starts at the minimum. minAmount must be
     * declared before amount because amount is initialised from it.
     */
    private int maxAmount = 99;
    private int minAmount = 1;
    private int amount = minAmount;

    private OnAmountChangeListener onAmountChangeListener;

    public AmountView(@NonNull Context context) {
        this(context, null);
    }

    public AmountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmountView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflaterView(context);
    }

    private void inflaterView(Context context) {
        inflate(context, R.layout.layout_amount_view, this);
        tvAdd = findViewById(R.id.tv_add);
        tvSub = findViewById(R.id.tv_sub);
        TvAmount = findViewById(R.id.tv_amount);
        tvAdd.setOnClickListener(this);
        tvSub.setOnClickListener(this);
        AmountChange();
    }

    /**
     * Both buttons are recoloured on every call, so one call is enough to bring the count, the
     * colours and the listener in line with the fields.
     */
    private void AmountChange() {
        TvAmount.setText(amount + "");

        if (amount <= minAmount) {
            tvSub.setTextColor(getContext().getResources().getColor(R.color.gray));
        } else {
            tvSub.setTextColor(getContext().getResources().getColor(R.color.black));
        }

        if (amount >= maxAmount) {
            tvAdd.setTextColor(getContext().getResources().getColor(R.color.gray));
        } else {
            tvAdd.setTextColor(getContext().getResources().getColor(R.color.black));
        }
        if (onAmountChangeListener != null) {
            onAmountChangeListener.onAmountChange(this, amount);
        }
    }

    public int getAmount() {
        return amount;
    }

    /**
     * An equal value is ignored. Any other value is clamped, so with max 99, setAmount(150) stores
     * 99; if the count was already 99, the listener still hears 99 again.
     */
    public void setAmount(int amount) {
        if (this.amount != amount) {
            if (amount > maxAmount) {
                this.amount = maxAmount;
            } else if (amount < minAmount) {
                this.amount = minAmount;
            } else {
                this.amount = amount;
            }
            AmountChange();
        }
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
        if (amount > maxAmount) {
            amount = maxAmount;
            AmountChange();
        }
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
        if (amount < minAmount) {
            amount = minAmount;
            AmountChange();
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.onAmountChangeListener = onAmountChangeListener;
    }

    @Override
    public void onClick(View v) {
        // Only the two button ids change the count; clicks from any other view fall through.
        switch (v.getId()) {
            case R.id.tv_add:
                addAmount();
                break;
            case R.id.tv_sub:
                subAmount();
                break;
        }
    }

    private void addAmount() {
        // Like subAmount, refreshes and notifies only when a step was actually taken.
        if (amount < maxAmount) {
            amount++;
            AmountChange();
        }
    }

    private void subAmount() {
        if (amount > minAmount) {
            amount--;
            AmountChange();
        }
    }

    /**
     * Called after each change with the view that changed and its new count.
     */
    public interface OnAmountChangeListener {
        void onAmountChange(AmountView view, int amount);
    }
}
