package com.ixletra.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Tracing screen. The "chosen_category" extra is the clicked tile's tag, "category,valueA,valueB",
 * and reaches the DrawingView before it is laid out.
 */
public class DrawingTool extends Activity {
    private DrawingView drawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing_tool);
        drawView = findViewById(R.id.drawing);
        String[] chosen = getIntent().getStringExtra("chosen_category").split(",");
        drawView.passValuesToDrawingView(chosen[0], chosen[1], chosen[2]);
    }

    // each colour control holds its colour string as its tag
    public void paintClicked(View view) {
        drawView.setColor(view.getTag().toString());
    }

    public void newPage(View view) {
        drawView.startNew();
    }
}
