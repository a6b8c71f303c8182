/*
 * Shows a tracing sheet: dotted letters, numbers or a captioned picture are drawn once onto an
 * off-screen bitmap, and finger strokes are drawn onto that same bitmap. passValuesToDrawingView
 * stores the category and values, onSizeChanged builds the bitmap and draws the watermarks, and
 * startNew clears it and draws them again. Touch events go to actionOnDown, actionOnMove and
 * actionOnUp, which commit each segment to the bitmap with a widening stroke, and onDraw copies
 * the bitmap to the screen.
 */
package com.ixletra.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class DrawingView extends View {

    private int paintColor = 0xFF222222;
    private Paint drawPaint, canvasPaint, watermarkPaint;
    /**
     * Read by addWatermarks: a category other than "pictures" or "numbers" gives the letter
     * layout, valueA is the text drawn and part of the picture name, and valueB is a drawable name
     * or the picture caption.
     */
    private String DrawingTool_chosen_category = "lower";
    private String DrawingTool_valueA = "a";
    private String DrawingTool_valueB = "icon_alphabet_a";
    /**
     * Field initialisers run after the super constructor, so getContext() already works here; each
     * view loads the three typefaces from the app assets.
     */
    Typeface watermarkfontlines = Typeface.createFromAsset(getContext().getAssets(), "fonts/KGPrimaryDotsLined.ttf");
    Typeface watermarkfontnolines = Typeface.createFromAsset(getContext().getAssets(), "fonts/KGPrimaryDots.ttf");
    Typeface watermarkfontnolines2 = Typeface.createFromAsset(getContext().getAssets(), "fonts/TraceFont_Spaced1.otf");
    private Path drawPath;
    private Bitmap canvasBitmap;
    private float brushSize, taperedStrokeWidth = 1;
    private Canvas drawCanvas;
    Context contextVariable = getContext();
    int watermarksFontSizeInDP=140;
    int watermarksFontSize= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, watermarksFontSizeInDP, getResources().getDisplayMetrics());

    // constructor
    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDrawing();
    }

    // setup drawing
    private void setupDrawing() {
        // retrieve initial size (small)
        brushSize = getResources().getInteger(R.integer.small_size);
        // The resource holds a size in dp, and setBrushSize replaces brushSize with its pixel
        // value.
        setBrushSize(brushSize);
        // create an empty path
        drawPath = new Path();
        // create a paintbrush object and set properties
        drawPaint = new Paint();
        drawPaint.setColor(paintColor);
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);

        // set up canvas paint object
        canvasPaint = new Paint(Paint.DITHER_FLAG);

        watermarkPaint = new Paint();
        watermarkPaint.setColor(Color.BLACK);
        watermarkPaint.setTextSize( watermarksFontSize );
        watermarkPaint.setTextAlign( Paint.Align.CENTER);

    }

    // initial canvas
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A new bitmap is made on every size change, so earlier strokes are dropped and the
        // watermarks are redrawn; addWatermarks needs drawCanvas, which exists only from here on.
        canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(canvasBitmap);
        addWatermarks(DrawingTool_valueA, watermarkPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // First draw the person's input ('drawCanvas is the bitmap where person's input is held')
        canvas.drawBitmap(canvasBitmap, 0, 0, canvasPaint);

        // This path is usually empty or a single point, since actionOnMove commits each segment to
        // the bitmap and resets it.
        canvas.drawPath(drawPath, drawPaint);

    }

    @Override

    public boolean onTouchEvent(MotionEvent event) {

        // check what kind of touch event was detected
        float touchX = event.getX();
        float touchY = event.getY();

        // respond to down, move or up motions
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                actionOnDown(touchX, touchY);
                break;

            case MotionEvent.ACTION_MOVE:
                actionOnMove(touchX, touchY);
                break;

            case MotionEvent.ACTION_UP:
                actionOnUp(touchX, touchY);
                break;
            default:
                // Other actions skip the redraw; returning true for ACTION_DOWN is what lets the
                // view receive the following move and up events.
                return false;
        }

        // redraw
        invalidate();
        return true;
    }

    // 'tapered' stroke: a line starts thin and widens while it is drawn.
    public void actionOnDown(Float touchX, Float touchY) {
        // reset stroke width when a new line is started
        taperedStrokeWidth = brushSize / 2;
        // Each stroke starts at half the brush width, e.g. 10 px for a 20 px brush.
        drawPaint.setStrokeWidth(taperedStrokeWidth);
        // move to touch coordinate
        drawPath.moveTo(touchX, touchY);
    }

    public void actionOnMove(Float touchX, Float touchY) {


        // gradually increase stroke width
        if (taperedStrokeWidth < brushSize) {
            // Adds 0.3 px per move event until brushSize is reached: from 10 px, a 20 px brush is
            // passed on the 34th move at about 20.2 px.
            taperedStrokeWidth = (float) (taperedStrokeWidth + (0.3));
            drawPaint.setStrokeWidth(taperedStrokeWidth);
        }


        // draw to coordinate
        drawPath.lineTo(touchX, touchY);
        // Committing each segment right away fixes it at the current width, so later widening does
        // not restyle earlier parts of the stroke.
        drawCanvas.drawPath(drawPath, drawPaint);

        // reset path
        drawPath.reset();
        drawPath.moveTo(touchX, touchY);
        invalidate();
    }

    /**
     * Draws what is left in the path, at most the last move point, then clears it for the next
     * ACTION_DOWN.
     */
    public void actionOnUp(Float touchX, Float touchY) {

        // commit drawing
        drawCanvas.drawPath(drawPath, drawPaint);
        // reset path for new drawing
        drawPath.reset();

    }

    public void setColor(String newColor) {
        //set color based on a value
        invalidate();
        // Color.parseColor throws IllegalArgumentException for text it cannot parse; the new
        // colour only affects segments drawn afterwards.
        paintColor = Color.parseColor(newColor);
        drawPaint.setColor(paintColor);
    }

    // converts the given size from dp to pixels
    public void setBrushSize(float newSize) {
        float pixelAmount = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newSize, getResources().getDisplayMetrics());
        brushSize = pixelAmount;

    }

    // here we add the watermarks to the canvas
    public void addWatermarks(String letter, Paint paint) {
        // Letters and numbers use two rows of three copies at one fifth, half and four fifths of
        // the width, with baselines at 30% and 70% of the height; a 1000 by 1500 canvas puts the
        // top row at x 200, 500, 800 and y 450.
        int xWidth = drawCanvas.getWidth();
        int yHeight = drawCanvas.getHeight();


        if (!DrawingTool_chosen_category.equals("pictures")) {
            //special case: wider X width for value 20
            if (DrawingTool_valueA.equals("20")) {
                // For value "20" the stretched width moves the two copies drawn to 30% and 75% of
                // the real width, and the right-hand copy is left out below.
                xWidth = (int) (xWidth * 1.5);
            }
            if (DrawingTool_valueA.equals("11")) {

            }


            // Numbers use one font for both rows; other categories use the lined font on top and
            // the plain dotted font below.
            if (DrawingTool_chosen_category.equals("numbers")) {
                paint.setTypeface(watermarkfontnolines2);
            } else {
                paint.setTypeface(watermarkfontlines);
            }

            //draw the first lined top row
            drawCanvas.drawText(letter, (xWidth / 5) * 1, (yHeight / 10) * 3, paint);
            drawCanvas.drawText(letter, xWidth / 2, (yHeight / 10) * 3, paint);

            if (!DrawingTool_valueA.equals("20")) {
                drawCanvas.drawText(letter, (xWidth / 5) * 4, (yHeight / 10) * 3, paint);
            }
            if (!DrawingTool_chosen_category.equals("numbers")) {
                paint.setTypeface(watermarkfontnolines);
            }
            //draw the second bottom row
            drawCanvas.drawText(letter, (xWidth / 5) * 1, (yHeight / 10) * 7, paint);
            drawCanvas.drawText(letter, xWidth / 2, (yHeight / 10) * 7, paint);
            if (!DrawingTool_valueA.equals("20")) {
                drawCanvas.drawText(letter, (xWidth / 5) * 4, (yHeight / 10) * 7, paint);
            }
        }

        if (DrawingTool_chosen_category.equals("pictures")) {
            // getIdentifier returns 0 when no drawable has this name, and the bee picture is used
            // instead.
            String pictureDrawableName = "picture_trace_" + DrawingTool_valueA;
            int id = contextVariable.getResources().getIdentifier(pictureDrawableName, "drawable", contextVariable.getPackageName());
            Drawable imageWatermark;
            if (id != 0) {
                imageWatermark = getResources().getDrawable(id);
            } else {
                imageWatermark = getResources().getDrawable(R.drawable.picture_trace_bee);
            }
            int imageWatermarkWidth = imageWatermark.getIntrinsicWidth();
            int imageWatermarkHeight = imageWatermark.getIntrinsicHeight();
            // The ratio fits the image to the canvas height, and both sides take the same
            // percentage, keeping the aspect ratio; if too wide it steps to 55%, 50%, then 45%.
            // Canvas 1000 by 1000, image 400 by 200: ratio 5, widths 1200, 1100, then 1000, which
            // fits at 1000 by 500.
            float imageWatermarkRatio = (float) yHeight / imageWatermarkHeight;
            int modifiedPictureWatermarkHeight = (yHeight * 60) / 100;
            int modifiedPictureWatermarkWidth = ((Math.round((imageWatermarkWidth * imageWatermarkRatio)) * 60) / 100);
            //if the picture is wider than the canvas, scale it down step by step
            if (modifiedPictureWatermarkWidth > xWidth) {
                modifiedPictureWatermarkHeight = (yHeight * 55) / 100;
                modifiedPictureWatermarkWidth = ((Math.round((imageWatermarkWidth * imageWatermarkRatio)) * 55) / 100);
            }
            if (modifiedPictureWatermarkWidth > xWidth) {
                modifiedPictureWatermarkHeight = (yHeight * 50) / 100;
                modifiedPictureWatermarkWidth = ((Math.round((imageWatermarkWidth * imageWatermarkRatio)) * 50) / 100);
            }
            if (modifiedPictureWatermarkWidth > xWidth) {
                modifiedPictureWatermarkHeight = (yHeight * 45) / 100;
                modifiedPictureWatermarkWidth = ((Math.round((imageWatermarkWidth * imageWatermarkRatio)) * 45) / 100);
            }
            int pictureWatermarkStartingLeft = xWidth / 2;
            int pictureWatermarkStartingTop = (yHeight * 2) / 100;

            imageWatermark.setBounds((pictureWatermarkStartingLeft - (modifiedPictureWatermarkWidth / 2)), pictureWatermarkStartingTop, (pictureWatermarkStartingLeft + (modifiedPictureWatermarkWidth / 2)), pictureWatermarkStartingTop + modifiedPictureWatermarkHeight);
            imageWatermark.draw(drawCanvas);
            paint.setTypeface(watermarkfontnolines);

            // Captions of more than 8 characters get 80 dp, 7 or 8 get 110 dp, 6 get 130 dp,
            // shorter ones 140 dp. The size is set on the watermarkPaint field, which stays
            // changed for later calls.
            if(DrawingTool_valueB.length()>8){
                watermarkPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics()));
            }
            else if(DrawingTool_valueB.length()>6){
                watermarkPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics()));
            }
            else if(DrawingTool_valueB.length()>5){
                watermarkPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getResources().getDisplayMetrics()));
            }
            else{
                watermarkPaint.setTextSize( watermarksFontSize );
            }

            // "BEE" becomes "Bee"; charAt(0) needs valueB to be non-empty. The caption baseline
            // sits at 80% of the height.
            String DrawingTool_valueB_capitalised = DrawingTool_valueB.toLowerCase();
            DrawingTool_valueB_capitalised = Character.toString(DrawingTool_valueB_capitalised.charAt(0)).toUpperCase() + DrawingTool_valueB_capitalised.substring(1);
            drawCanvas.drawText(DrawingTool_valueB_capitalised, pictureWatermarkStartingLeft, (yHeight * 80) / 100, paint);

        } else {
            //undo the wider X width for value 20
            if (DrawingTool_valueA.equals("20")) {
                // Undoes the widening; the int casts can lose a pixel, e.g. 1001 becomes 1501 and
                // then 1000.
                xWidth = (int) (xWidth / 1.5);
            }
            int id = contextVariable.getResources().getIdentifier(DrawingTool_valueB, "drawable", contextVariable.getPackageName());
            Drawable imageWatermark;
            if (id != 0) {
                imageWatermark = getResources().getDrawable(id);
            } else {
                imageWatermark = getResources().getDrawable(R.drawable.icon_alphabet_a);
            }
            int imageWatermarkWidth = imageWatermark.getIntrinsicWidth();
            int imageWatermarkHeight = imageWatermark.getIntrinsicHeight();

            //scale the image relative to the canvas width

            float imageWatermarkRatio = (float) xWidth / imageWatermarkWidth;
            // The ratio fits the image to the canvas width, and height and width take the same
            // percentage, so the aspect ratio is kept.
            int modifiedAlphabetWatermarkHeight;
            int modifiedAlphabetWatermarkWidth;
            int pictureWatermarkStartingLeft;
            int pictureWatermarkStartingTop;
            //if doing number watermarks
            if (DrawingTool_chosen_category.equals("numbers")) {
                modifiedAlphabetWatermarkWidth = ((xWidth * 60) / 100);
                modifiedAlphabetWatermarkHeight = (Math.round((imageWatermarkHeight * imageWatermarkRatio)) * 60) / 100;
                pictureWatermarkStartingLeft = xWidth / 2;
                pictureWatermarkStartingTop = (yHeight * 88) / 100;
            }
            //if doing alphabet image watermarks
            else {
                modifiedAlphabetWatermarkWidth = ((xWidth * 30) / 100);
                modifiedAlphabetWatermarkHeight = (Math.round((imageWatermarkHeight * imageWatermarkRatio)) * 30) / 100;
                pictureWatermarkStartingLeft = xWidth / 2;
                // The top is set so the bottom edge sits 10% of the image height above the canvas
                // bottom: canvas 1500 high, image 200 high, top 1280, bottom 1480.
                pictureWatermarkStartingTop = (yHeight - (modifiedAlphabetWatermarkHeight * 110) / 100);

            }
            //now draw the image watermark to screen
            imageWatermark.setBounds((pictureWatermarkStartingLeft - (modifiedAlphabetWatermarkWidth / 2)), pictureWatermarkStartingTop, (pictureWatermarkStartingLeft + (modifiedAlphabetWatermarkWidth / 2)), pictureWatermarkStartingTop + modifiedAlphabetWatermarkHeight);
            imageWatermark.draw(drawCanvas);
        }
    }

    //reset the holding screen / bitmap
    public void startNew() {
        // CLEAR wipes every pixel, strokes and watermarks alike, before the watermarks are
        // redrawn.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
        addWatermarks(DrawingTool_valueA, watermarkPaint);
    }

    //used to pass parameters, so that we show the right watermarks upon load
    public void passValuesToDrawingView(String chosen_category, String valueA, String valueB) {
        // Only stores the values; nothing is redrawn until onSizeChanged or startNew runs.
        DrawingTool_chosen_category = chosen_category;
        DrawingTool_valueA = valueA;
        DrawingTool_valueB = valueB;
    }
}
