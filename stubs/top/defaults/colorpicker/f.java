/*
 * Replacement for the colour-picker popup library (top.defaults:colorpicker), which no registry
 * here serves, under the names the app calls: builder a_2, popup f, observer b_2. The popup has
 * hue and saturation sliders, brightness and alpha sliders when asked, a preview and the hex value
 * when asked, and OK and Cancel.
 */
package top.defaults.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Builds a colour-picker popup from the options set on builder a_2. Each call to f.a() resets the
 * shared hsv, alpha and color fields from the initial colour. It then adds one tagged SeekBar per
 * channel: hue and saturation always, and brightness and alpha only when asked. Each slider move
 * rebuilds color with Color.HSVToColor, refreshes the preview and the #AARRGGBB text, and passes
 * the colour and the fromUser flag to the observer. OK reports the current colour and then
 * dismisses, while Cancel only dismisses.
 */
public class f {

    public interface b_2 {

        /** The colour picked with OK. */
        void a(int color);

        /** The colour while a slider moves. */
        void a(int color, boolean fromUser);
    }

    public static class a_2 {
        private final Context context;
        private int initialColor = Color.BLACK;
        private boolean brightnessSlider;
        private boolean alphaSlider;
        private String okTitle = "OK";
        private String cancelTitle = "Cancel";
        private boolean showPreview;
        private boolean showValue;

        public a_2(Context context) {
            this.context = context;
        }

        public a_2 a(int initialColor) {
            this.initialColor = initialColor;
            return this;
        }

        public a_2 a(boolean brightnessSlider) {
            this.brightnessSlider = brightnessSlider;
            return this;
        }

        public a_2 b(boolean alphaSlider) {
            this.alphaSlider = alphaSlider;
            return this;
        }

        public a_2 a(String okTitle) {
            this.okTitle = okTitle;
            return this;
        }

        public a_2 b(String cancelTitle) {
            this.cancelTitle = cancelTitle;
            return this;
        }

        public a_2 c(boolean showPreview) {
            this.showPreview = showPreview;
            return this;
        }

        public a_2 d(boolean showValue) {
            this.showValue = showValue;
            return this;
        }

        public f a() {
            return new f(this);
        }
    }

    private final a_2 options;
    private final float[] hsv = new float[3];
    private int alpha;
    private int color;

    private f(a_2 options) {
        this.options = options;
    }

    /** Shows the popup at the anchor, starting at the initial colour. */
    public void a(View anchor, final b_2 observer) {
        Context context = options.context;
        color = options.initialColor;
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        final View preview = new View(context);
        final TextView value = new TextView(context);
        SeekBar.OnSeekBarChangeListener changed = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String channel = (String) seekBar.getTag();
                if (channel.equals("Hue")) {
                    hsv[0] = progress;
                } else if (channel.equals("Saturation")) {
                    hsv[1] = progress / 100f;
                } else if (channel.equals("Brightness")) {
                    hsv[2] = progress / 100f;
                } else {
                    alpha = progress;
                }
                color = Color.HSVToColor(alpha, hsv);
                show(preview, value);
                observer.a(color, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        slider(layout, "Hue", 360, Math.round(hsv[0]), changed);
        slider(layout, "Saturation", 100, Math.round(hsv[1] * 100), changed);
        if (options.brightnessSlider) {
            slider(layout, "Brightness", 100, Math.round(hsv[2] * 100), changed);
        }
        if (options.alphaSlider) {
            slider(layout, "Alpha", 255, alpha, changed);
        }
        if (options.showPreview) {
            layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 2));
        }
        if (options.showValue) {
            layout.addView(value);
        }
        show(preview, value);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(options.cancelTitle);
        Button ok = new Button(context);
        ok.setText(options.okTitle);
        buttons.addView(cancel);
        buttons.addView(ok);
        layout.addView(buttons);
        final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                observer.a(color);
                popup.dismiss();
            }
        });
        popup.showAsDropDown(anchor);
    }

    private void show(View preview, TextView value) {
        preview.setBackgroundColor(color);
        value.setText(String.format("#%08X", color));
    }

    private static void slider(LinearLayout layout, String name, int max, int progress, SeekBar.OnSeekBarChangeListener listener) {
        TextView label = new TextView(layout.getContext());
        label.setText(name);
        layout.addView(label);
        SeekBar slider = new SeekBar(layout.getContext());
        slider.setTag(name);
        slider.setMax(max);
        slider.setProgress(progress);
        slider.setOnSeekBarChangeListener(listener);
        layout.addView(slider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
