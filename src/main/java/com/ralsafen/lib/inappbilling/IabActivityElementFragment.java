/*
 * Shows one purchase option as a title, subtitle, price and optional discount image, and passes
 * taps on its whole view to an OnIabClickListener while mEnabled is true. The setters use views
 * bound in onCreateView, so they work only after the view has been created.
 */
package com.ralsafen.lib.inappbilling;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class IabActivityElementFragment extends Fragment implements View.OnClickListener {
    TextView title;
    TextView subTitle;
    TextView price;
    ImageView discountImage;
    OnIabClickListener mOnIabClickListener;

    /**
     * Set to false by the owner once the option is bought; taps are then ignored while the view
     * stays shown.
     */
    public boolean mEnabled = true;

    public interface OnIabClickListener {
        void onIabClick();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.iab_activity_element, container, false);

        title = (TextView) view.findViewById(R.id.textTitle);
        subTitle = (TextView) view.findViewById(R.id.textSubTitle);
        price = (TextView) view.findViewById(R.id.textPrice);
        discountImage = (ImageView) view.findViewById(R.id.imageDiscount);

        view.setOnClickListener(this);

        return view;
    }

    public void setText(String title, String subTitle) {
        this.title.setText(title);
        this.subTitle.setText(subTitle);
    }

    public void setPrice(String price) {
        this.price.setText(price);
    }

    @Override
    public void onClick(View view) {
        // A tap does nothing when no listener has been set or the option is disabled.
        if (mOnIabClickListener != null && mEnabled) {
            mOnIabClickListener.onIabClick();
        }
    }

    public void setOnClickListener(OnIabClickListener listener) {
        mOnIabClickListener = listener;
    }

    /**
     * Hiding uses INVISIBLE, so the image keeps its space and the row layout does not shift.
     */
    public void setDiscountImageVisible(boolean isVisible) {
        if(isVisible) {
            discountImage.setVisibility(View.VISIBLE);
        } else {
            discountImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike the discount image, hiding uses GONE, which removes the whole option from the layout;
     * getView is dereferenced, so call this only after onCreateView.
     */
    public void setVisible(boolean isVisible) {
        if (isVisible) {
            getView().setVisibility(View.VISIBLE);
        } else {
            getView().setVisibility(View.GONE);
        }
    }
}
