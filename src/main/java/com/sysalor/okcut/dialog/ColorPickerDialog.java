/*
 * A dialog for choosing a colour, either from a colour wheel or from an eight-column palette of
 * colour strings. Both sources write into the selectedColor LiveData, and its observer recolours
 * the OK button and the current-colour swatch. OK hands the value to the listener if one is set
 * and a colour has been chosen, then dismisses. Close dismisses without a callback.
 */
package com.sysalor.okcut.dialog;

import android.arch.lifecycle.MutableLiveData;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.okcut.R;
import com.sysalor.okcut.adapter.ColorListAdapter;
import com.sysalor.okcut.view.ColorPicker;

import java.util.Arrays;

public class ColorPickerDialog extends BaseDialog {

    @BindView(R.id.colorpicker)
    ColorPicker colorPicker;
    @BindView(R.id.btn_ok)
    AppCompatButton btnOk;
    @BindView(R.id.rv_color)
    RecyclerView mRvColor;
    @BindView(R.id.iv_currentColor)
    AppCompatImageView mCurrentColor;
    @BindArray(R.array.default_palette)
    String[] defaultPalettes;
    @BindView(R.id.close)
    AppCompatImageView mClose;
    private ColorListAdapter colorAdapter;
    /**
     * Single source for the current choice; it stays null until the wheel or the palette sets a
     * value.
     */
    private MutableLiveData<Integer> selectedColor = new MutableLiveData<>();
    private ColorChangedListener listener;

    public static ColorPickerDialog newInstance() {
        Bundle bundle = new Bundle();
        ColorPickerDialog pickerDialog = new ColorPickerDialog();
        pickerDialog.setArguments(bundle);
        return pickerDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.ColorPickerStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_color_picker;
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this, view);

        // Observing with the fragment as owner stops updates once its lifecycle ends.
        selectedColor.observe(this, this::updateColor);

        colorPicker.setOnColorChangedListener(this::setColor);

        // Palette entries stay as strings and are turned into colours with Color.parseColor only
        // on click, which throws on a malformed entry.
        colorAdapter = new ColorListAdapter(R.layout.rv_item_color_picker_color, Arrays.asList(defaultPalettes));
        mRvColor.setLayoutManager(new GridLayoutManager(getContext(), 8));
        mRvColor.setAdapter(colorAdapter);

        colorAdapter.setOnItemClickListener(this::onPaletteItemClick);
    }

    private void updateColor(Integer color) {
        if (color != null) {
            // For white, only the text turns black and the button background stays as before. Any
            // other colour becomes the background, and the text is set to white.
            if (color == Color.WHITE) {
                btnOk.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.black));
            } else {
                btnOk.setBackgroundColor(color);
                if (btnOk.getCurrentTextColor() != Color.WHITE) {
                    btnOk.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white));
                }
            }
            setViewColor(mCurrentColor, color);
        }
    }

    private void setColor(int color) {
        // LiveData.setValue has to be called on the main thread, where the wheel callback is
        // delivered.
        selectedColor.setValue(color);
    }

    private void onPaletteItemClick(BaseQuickAdapter adapter, View view, int position) {
        String item = (String) adapter.getItem(position);
        selectedColor.setValue(Color.parseColor(item));
    }

    @OnClick({R.id.btn_ok, R.id.close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // If no colour was picked, the dialog closes without calling the listener.
                if (listener != null && selectedColor.getValue() != null) {
                    listener.colorChanged(selectedColor.getValue());
                }
                dismiss();
                break;
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }


    public void setViewColor(ImageView view, int color) {
        // The swatch background must be a GradientDrawable, or the cast throws ClassCastException.
        GradientDrawable currentColor = (GradientDrawable) view.getBackground();
        currentColor.setColor(color);
    }

    public void setColorListener(ColorChangedListener colorListener) {
        listener = colorListener;
    }

    public interface ColorChangedListener {
        void colorChanged(int color);
    }

}
