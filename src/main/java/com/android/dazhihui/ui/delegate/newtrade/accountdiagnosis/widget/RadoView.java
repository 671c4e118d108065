/*
 * Draws a radar chart on a custom View: five nested pentagon rings with spokes from the center, a
 * label at the tip of each outer spoke, a half-transparent polygon for the values, and the score
 * in the middle. onDraw calls drawGrid and then drawData. Both turn an axis angle, counted
 * clockwise from the top, into screen coordinates through polarToX and polarToY, which split the
 * angle by quadrant. The outer radius and ring radii are computed from the view height on the
 * first draw with nonzero width and then reused. Labels and values come from setMap in insertion
 * order, and the polygon appears only when the map holds exactly five entries.
 */
package com.android.dazhihui.ui.delegate.newtrade.accountdiagnosis.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.util.CanvasTextUtil;
import com.android.dazhihui.util.Functions;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 类描述：五维雷达图
 */
public class RadoView extends View {
    /**
     * Number of axes, which sets the angle step, the loop length and the array sizes; drawData and
     * the label placement still expect exactly five.
     */
    private int count = 5;
    private String[] labels;
    /**
     * Outer ring radius in pixels, set in drawGrid; drawAxes compares its own radius argument
     * against it to know when it is on the outer ring.
     */
    private int radius;
    private int score;
    private int[] values;

    private Paint linePaint,fillPaint,outlinePaint,textPaint;
    /**
     * Source of labels and values; drawData draws the polygon only when it holds exactly five
     * entries.
     */
    LinkedHashMap<String,Integer> map = new LinkedHashMap<>();

    /**
     * 网格半径值
     */
    private int[] gridLevels;
    /**
     * Gap in pixels between the labels and the outer ring, also reserved above and below the chart
     * when sizing it.
     */
    private int padding;
    /**上一个点的x坐标*/
    private double prevX;
    /**上一个点的y坐标*/
    private double prevY;
    /**当前x、y点的对应的实数*/
    private double pointX,pointY;



    /**
     * Every constructor runs init, so paints and defaults exist before the first draw.
     */
    public RadoView(Context context) {
        super(context);
        init();
    }

    public RadoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Values start at zero and the built-in labels are drawn until setMap replaces them.
     */
    private void init(){
        values = new int[count];
        labels = new String[]{"持股分散度","盈利能力","选股能力","稳定性","交易频率"};
        padding = getResources().getDimensionPixelOffset(R.dimen.dip5);
        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(R.color.action_diagosis_rado_line_color));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip1));

        textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.action_diagosis_rado_textcolor));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));
        textPaint.setTextAlign(Paint.Align.CENTER);

        outlinePaint = new Paint();
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.dip2));
        outlinePaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_medium));

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(R.color.action_diagosis_rado_inside_color));
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Alpha 0x7f is 127 of 255, about half opacity, so the grid shows through the value
        // polygon.
        fillPaint.setAlpha(0x7f);

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Grid first, so the data polygon and score paint over it.
        drawGrid(canvas);
        drawData(canvas);

    }

    /**
     * 画坐标轴
     */
    private void drawGrid(Canvas canvas){
        // Before layout the width is zero and no coordinates can be computed.
        if (getWidth()==0) return;;
        if (gridLevels==null){
            int textHeight = CanvasTextUtil.getTextHeight("持股分散度", (int) textPaint.getTextSize());
            // Height minus padding and one label height above and below, halved; height 300,
            // padding 10 and text 30 give (300-20-60)/2 = 110.
            radius = (getHeight()-padding*2-textHeight*2)/2;
            // Inner rings step by integer radius/5, while the outer ring is exactly radius so
            // drawAxes can match it; radius 103 gives 20, 40, 60, 80, 103.
            gridLevels = new int[]{radius/5,radius/5*2,radius/5*3,radius/5*4,radius};
        }
        // Integer division: five axes give 72, placing axes at 0, 72, 144, 216 and 288 degrees.
        final double degree = 360/count;
        for (int level : gridLevels) drawAxes(canvas,degree,level);
    }

    private void drawData(Canvas canvas){
        if (getWidth()==0) return;
        // Without exactly five map entries and five values only the grid is drawn, and the score
        // text is skipped too.
        if (map.size()!=5){
            return;
        }
        if (values.length!=5){
            return;
        }
        canvas.save();
        Path path = new Path();
        path.reset();
        double degree = 360 /  count;
        for (int i = 0; i < values.length; i++) {
            Number value = values[i];
            // Each value is divided by 100 and multiplied by radius through Functions, so values
            // act as percents of the outer ring; 60 with radius 110 lands 66 px from center.
            float result = Functions.multiply(Functions.divide(value + "", "100", 2).toString(), radius + "").floatValue();
            pointX = polarToX(degree*i,result);
            pointY = polarToY(degree*i,result);
            // The first vertex starts the path and the rest connect to it; filling joins the last
            // vertex back to the first.
            if (i==0){
                path.moveTo((float) pointX,(float) pointY);
            }else {
                path.lineTo((float) pointX,(float) pointY);
            }
            // prevX and prevY are shared with drawAxes, which sets them before it reads them.
            prevX = pointX;
            prevY = pointY;
        }
        canvas.restore();
        canvas.drawPath(path,fillPaint);
    // outlinePaint is a white stroke paint, so the score appears as outlined digits, offset from
    // the center by half their measured width.
    canvas.drawText(score + "", (float) ((getMeasuredWidth()/2)-(outlinePaint.measureText(score + "")/2)), (float) ((getMeasuredHeight()/2)+(outlinePaint.measureText(score + "")/2)), outlinePaint);
    }
    /**
     * Angles run clockwise from the top: 0 maps to x = cx; 72 is quadrant 1 at 18 degrees from
     * horizontal, so x = cx + len*cos18. An angle outside 0..360 matches no case and gives 0.
     */
    private double polarToX(double degree,double length){
        double x = 0;
        switch (quadrantOf(degree)){
            case 1:
                x = getMeasuredWidth()/2 + length*Math.cos(angleInQuadrant(degree)/180*Math.PI);
                break;
            case 2:
                x = (getMeasuredWidth()/2 + length*Math.cos(angleInQuadrant(degree)/180*Math.PI));
                break;
            case 3:
                x = (getMeasuredWidth()/2 - length*Math.cos(angleInQuadrant(degree)/180*Math.PI));
                break;
            case 4:
                x = getMeasuredWidth()/2 - length*Math.cos(angleInQuadrant(degree)/180*Math.PI);
                break;
        }
        return x;
    }

    /**
     * Screen y grows downward, so quadrants 1 and 4 subtract to go up and 2 and 3 add to go down;
     * 144 degrees gives 54 in quadrant 2, so y = cy + len*sin54.
     */
    private double polarToY(double degree,double length){
        double y = 0;
        switch (quadrantOf(degree)){
            case 1://y坐标由高到低
                y = (getMeasuredHeight()/2 - length*Math.sin(angleInQuadrant(degree)/180*Math.PI));
                break;
            case 2:
                y = getMeasuredHeight()/2 + length*Math.sin(angleInQuadrant(degree)/180*Math.PI);
                break;
            case 3:
                y = getMeasuredHeight()/2 + length*Math.sin(angleInQuadrant(degree)/180*Math.PI);
                break;
            case 4:
                y = getMeasuredHeight()/2 - length*Math.sin(angleInQuadrant(degree)/180*Math.PI);
                break;
        }
        return y;
    }


    /**
     * 画坐标网格线
     */
    private void drawAxes(Canvas canvas,double degree,double radius){
        // The radius parameter hides the field. Each call draws one ring, the spokes out to it,
        // and labels only on the outer ring.
        canvas.save();
        for (int i = 0; i < count; i++) {
            int textHeight = CanvasTextUtil.getTextHeight(labels[i], (int) textPaint.getTextSize());
            int textWidth = CanvasTextUtil.getTextWidth(labels[i], (int) textPaint.getTextSize());

            // 从中心向外画线
            pointX = polarToX(degree*i,radius);
            pointY = polarToY(degree*i,radius);
            canvas.drawLine(getMeasuredWidth()/2f,getMeasuredHeight()/2f, (float) pointX, (float) pointY,linePaint); //中心向外画坐标轴
            if (i>0){
                canvas.drawLine((float) prevX, (float) prevY, (float) pointX, (float) pointY,linePaint); //画网格线
            }
            // The edge from the last axis back to axis 0 closes the ring.
            if (i== this.count -1){
                double startX = polarToX(degree*i,radius);
                double startY = polarToY(degree*i,radius);
                double endX = polarToX(0,radius);
                double endY = polarToY(0,radius);
                canvas.drawLine((float) startX, (float) startY, (float) endX, (float) endY,linePaint); //画网格线

            }
            prevX = pointX;
            prevY = pointY;
            // The outer ring is found by exact integer equality with the field set in drawGrid.
            if (radius==this.radius){
                // Text is center-aligned with y as baseline, so side labels shift by half their
                // width plus padding to clear the tip, and lower labels drop a full text height
                // below it.
                if (i==0){
                    //上边
                    canvas.drawText(labels[i], (float) prevX, (float) (prevY-padding),textPaint);
                }else if (i==1){
                    //右上边
                    canvas.drawText(labels[i], (float) (prevX + textWidth/2+padding), (float) (prevY+textHeight/2),textPaint);
                }else if (i==2){
                    //右下边
                    canvas.drawText(labels[i], (float) (prevX), (float) (prevY+textHeight+padding),textPaint);
                }else if (i==3){
                    //左下边
                    canvas.drawText(labels[i], (float) (prevX), (float) (prevY+textHeight+padding),textPaint);
                }else if (i==4){
                    //左上边
                    canvas.drawText(labels[i], (float) (prevX - textWidth/2-padding), (float) (prevY+textHeight/2),textPaint);
                }
            }
        }


        canvas.restore();
    }

    /***
     * 计算度数在所在象限内相对坐标轴的角度
     */
    private double angleInQuadrant(double angle) {
        // Gives the angle from the horizontal axis: 72 gives 18, 144 gives 54, 216 gives 54 and
        // 288 gives 18; angles outside 0..360 come back unchanged.
        double newAngle = angle;
        if ((angle >= 0 && angle <= 90)) {
            newAngle = 90 - angle;
        } else if (angle > 90 && angle <= 180.0) {
            newAngle = angle - 90;
        } else if (angle > 180 && angle <= 270) {
            newAngle = 270 - angle;
        } else if (angle > 270 && angle <= 360) {
            newAngle = angle - 270;
        }
        return newAngle;
    }

    /**
     * 度数属于第几象限
     */
    private int quadrantOf(double angle) {
        // Each boundary belongs to the lower quadrant, so 0 and 90 are quadrant 1; outside 0..360
        // the result is 0.
        if (angle >= 0 && angle <= 90)
            return 1;
        else if (angle > 90 && angle <= 180)
            return 2;
        else if (angle > 180 && angle <= 270)
            return 3;
        else if (angle > 270 && angle <= 360)
            return 4;
        return 0;
    }


    /**
     * Insertion order sets which axis each entry occupies, starting at the top and going
     * clockwise. The arrays hold at least five slots, growing with setCount, so an entry beyond them overflows them, and a null value
     * fails on unboxing. Call this on the UI thread, since it uses invalidate.
     */
    public void setMap(LinkedHashMap<String, Integer> map) {
        // The same map object is kept, so later edits to it change the size check in drawData but
        // leave labels and values as set here.
        this.map = map;
        int i = 0;
        for(Map.Entry<String,Integer> entry:map.entrySet()){
            String k = entry.getKey();
            Integer v = entry.getValue();
            labels[i] = k;
            values[i] = v;
            i++;
        }
        invalidate();
    }

    public LinkedHashMap<String, Integer> getMap() {
        return map;
    }

    public int getCount() {
        return count;
    }

    /**
     * Labels grow with empty strings and values with zeros only when count exceeds their length; a
     * smaller count leaves them as they are. Nothing is redrawn, and the cached ring radii stay as
     * they were.
     */
    public void setCount(int count) {
        this.count = count;
        if (count > labels.length) {
            int oldLength = labels.length;
            labels = Arrays.copyOf(labels, count);
            Arrays.fill(labels, oldLength, count, "");
            values = Arrays.copyOf(values, count);
        }
    }

    public int getScore() {
        return score;
    }

    /**
     * postInvalidate may be called off the UI thread; the score shows only when drawData passes
     * its five-entry check.
     */
    public void setScore(int score) {
        this.score = score;
        postInvalidate();
    }
}
