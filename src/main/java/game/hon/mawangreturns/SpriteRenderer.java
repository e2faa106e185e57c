/*
 * Draws sprites, animations and text onto an off-screen RGB_565 bitmap through one shared Canvas
 * and Paint, and loads bitmaps and animation data from raw resources. Animation data is a GameData
 * of regions (source rectangles on a sheet), cells (up to eight parts placed around an origin,
 * with a duration) and frames (start and end cell ranges). The draw methods pick a cell and copy
 * each part's region from the Animation's sheet. Paint state such as color, alpha, style and text
 * size carries over between calls. setContext must precede resource loading.
 */
package game.hon.mawangreturns;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.widget.EditText;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SpriteRenderer
extends RenderBase
{

    /**
     * When a canvas is passed to the constructor, it is pointed at this renderer's own bitmap.
     */
    public Canvas canvas;
    public Paint paint;
    /**
     * Off-screen buffer owned by this renderer. release frees it, and drawLayer on another
     * renderer reads from it.
     */
    public Bitmap bitmap;
    private int width;
    private int height;
    /**
     * Null until setContext is called; both resource loaders read through it.
     */
    private Context context;

    /**
     * Allocates a bufferWidth×bufferHeight buffer and binds the canvas to it only when canv is
     * non-null; otherwise the canvas field is left null. The arguments i and j are not read.
     */
    public SpriteRenderer(Canvas canv, int i, int j, int bufferWidth, int bufferHeight)
    {
        width = 0;
        height = 0;
        if(canv != null)
            canvas = canv;
        paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bufferWidth, bufferHeight);
        width = bufferWidth;
        height = bufferHeight;
        Log.d(toString(), "0 " + width + " " + height + " " + bitmap);
        if(bitmap != null)
        {
            bitmap = null;
        }
        System.gc();
        // RGB_565 has no alpha channel, so the buffer is opaque at 2 bytes per pixel; 480×800
        // takes 768000 bytes.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        if(canv != null)
        	canvas.setBitmap(bitmap);
        new Matrix();
    }

    /**
     * Returns null when Bitmap.createBitmap throws, for example on zero or negative sizes, so
     * callers must check the result.
     */
    public static BitmapSprite createBuffer(int width, int height)
    {
        BitmapSprite buffersprite = new BitmapSprite();
        try
        {
            buffersprite.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            buffersprite.width = width;
            buffersprite.height = height;
        }
        catch(Exception exception)
        {
            buffersprite = null;
        }
        return buffersprite;
    }

    /**
     * Scales the region about its own center by shifting it half the size difference. A 40×20
     * region at (100,50) with scale 0.5 becomes 20×10 at (110,55).
     */
    private void drawCenteredScaled(BitmapSprite sprite, int destX, int destY, int width, int height, int srcX, int srcY, float scale)
    {
        float scaledWidth = width * scale;
        float scaledHeight = height * scale;
        float offsetX = width;
        float offsetY = height;
        int finalX = (int)(destX + (offsetX - scaledWidth) / 2.0F);
        int finalY = (int)(destY + (offsetY - scaledHeight) / 2.0F);
        Rect srcRect = new Rect(srcX, srcY, srcX + width, srcY + height);
        RectF destRect = new RectF(finalX, finalY, finalX + scaledWidth, finalY + scaledHeight);
        canvas.drawBitmap(sprite.bitmap, srcRect, destRect, paint);
    }

    /**
     * Same centering with separate axis factors; scaleX 2 on a 10-wide region moves the left edge
     * 5 pixels left.
     */
    private void drawCenteredScaledXY(BitmapSprite sprite, int destX, int destY, int width, int height, int srcX, int srcY, 
            float scaleX, float scaleY)
    {
        float scaledWidth = width * scaleX;
        float scaledHeight = height * scaleY;
        float offsetX = width;
        float offsetY = height;
        int finalX = (int)(destX + (offsetX - scaledWidth) / 2.0F);
        int finalY = (int)(destY + (offsetY - scaledHeight) / 2.0F);
        Rect srcRect = new Rect(srcX, srcY, srcX + width, srcY + height);
        RectF destRect = new RectF(finalX, finalY, finalX + scaledWidth, finalY + scaledHeight);
        canvas.drawBitmap(sprite.bitmap, srcRect, destRect, paint);
    }

    /**
     * Unscaled copy from (srcX, srcY) to (x, y) using the shared paint, so the current alpha
     * applies.
     */
    private void drawRegion(BitmapSprite sprite, int x, int y, int width, int height, int srcX, int srcY)
    {
        Rect srcRect = new Rect(srcX, srcY, srcX + width, srcY + height);
        Rect destRect = new Rect(x, y, x + width, y + height);
        canvas.drawBitmap(sprite.bitmap, srcRect, destRect, paint);
    }

    /**
     * Draws the cell at cursor.tileIndex, then steps the cursor. Each part lands at x,y minus the
     * cell origin plus the part offset: origin (16,32), offset (4,0) and position (100,200) give
     * (88,168). Returns the updated speed, so 0 means finished or held.
     */
    public final int playAnimation(Animation anim, FrameCursor frame, int x, int y)
    {
        Frame currentFrame = anim.data.frames[frame.frame];
        Cell currentCell = anim.data.cells[frame.tileIndex];

        for(int partIndex = 0; partIndex < currentCell.partCount; partIndex++)
        {
            int partX = (x - currentCell.originX) + currentCell.parts[partIndex].offsetX;
            int partY = (y - currentCell.originY) + currentCell.parts[partIndex].offsetY;

            SpriteRegion region = anim.data.regions[currentCell.parts[partIndex].regionIndex];

            // The part's own alpha applies only to this part; resetting to 255 keeps later draws
            // from being faded.
            if(currentCell.parts[partIndex].alphaEnabled > 0)
            {
                setAlpha(currentCell.parts[partIndex].alpha);
                drawRegion(anim.sheet, partX, partY, region.width, region.height,
                     region.srcX, region.srcY);
                setAlpha(255);
            } else
            {
                drawRegion(anim.sheet, partX, partY, region.width, region.height,
                     region.srcX, region.srcY);
            }
        }

        // elapsed counts calls, so a cell with duration 3 shows for three calls. A positive speed
        // counts the loops left and drops by one on each wrap past the frame's end. A negative
        // speed loops forever, and 0 holds the current cell.
        if(frame.speed > 0)
        {
            frame.elapsed++;
            if(frame.elapsed >= currentCell.duration)
            {
                frame.tileIndex++;
                frame.elapsed = 0;
                if(frame.tileIndex > currentFrame.end)
                {
                    frame.tileIndex = currentFrame.start;
                    frame.speed--;
                    if(frame.speed == 0)
                    {
                        // On the last loop the cursor parks on the end cell instead of wrapping,
                        // holding the final pose.
                        frame.tileIndex = currentFrame.end;
                    }
                }
            }
        } else
        if(frame.speed < 0)
        {
            frame.elapsed++;
            if(frame.elapsed >= currentCell.duration)
            {
                frame.tileIndex++;
                frame.elapsed = 0;
                if(frame.tileIndex > currentFrame.end)
                    frame.tileIndex = currentFrame.start;
            }
        }
        return frame.speed;
    }

    /**
     * Same placement and stepping as playAnimation, but each part is scaled about its own center,
     * so the spacing between parts stays unscaled.
     */
    public final int playAnimationScaled(Animation anim, FrameCursor cursor, int x, int y, float scale)
    {
        Frame currentFrame = anim.data.frames[cursor.frame];
        Cell currentCell = anim.data.cells[cursor.tileIndex];

        for(int partIndex = 0; partIndex < currentCell.partCount; partIndex++)
        {
            int partX = (x - currentCell.originX) + currentCell.parts[partIndex].offsetX;
            int partY = (y - currentCell.originY) + currentCell.parts[partIndex].offsetY;

            SpriteRegion region = anim.data.regions[currentCell.parts[partIndex].regionIndex];

            if(currentCell.parts[partIndex].alphaEnabled > 0)
            {
                setAlpha(currentCell.parts[partIndex].alpha);
                drawCenteredScaled(anim.sheet, partX, partY, region.width, region.height,
                     region.srcX, region.srcY, scale);
                setAlpha(255);
            } else
            {
                drawCenteredScaled(anim.sheet, partX, partY, region.width, region.height,
                     region.srcX, region.srcY, scale);
            }
        }

        if(cursor.speed > 0)
        {
            cursor.elapsed++;
            if(cursor.elapsed >= currentCell.duration)
            {
                cursor.tileIndex++;
                cursor.elapsed = 0;
                if(cursor.tileIndex > currentFrame.end)
                {
                    cursor.tileIndex = currentFrame.start;
                    cursor.speed--;
                    if(cursor.speed == 0)
                        cursor.tileIndex = currentFrame.end;
                }
            }
        } else
        if(cursor.speed < 0)
        {
            cursor.elapsed++;
            if(cursor.elapsed >= currentCell.duration)
            {
                cursor.tileIndex++;
                cursor.elapsed = 0;
                if(cursor.tileIndex > currentFrame.end)
                    cursor.tileIndex = currentFrame.start;
            }
        }
        return cursor.speed;
    }

    public final Canvas getCanvas()
    {
        return canvas;
    }

    /**
     * Parses a little-endian animation file into a new GameData and stores it in pool slot 0,
     * creating the slot if it is empty. The layout is a 4-byte tag, then a short count and four
     * shorts per region, then a short count and seven shorts plus eight five-short parts per cell,
     * then a short count and two shorts plus a 16-byte name per frame. Any exception is logged,
     * and the partly filled GameData is returned.
     */
    public final GameData loadResourceData(int resId, ObjectPool pool)
    {
        byte nameBuffer[] = new byte[16];
        String frameName = null;
        GameData gameData = new GameData(this);

        // errors that are not exceptions are silently ignored
        try
        {
        try
        {
            if(pool.slots[0] == null)
                pool.slots[0] = new SaveSlot(pool.owner);
            pool.slots[0].gameData = gameData;
            // The resource is opened twice: once only to size the array from available(), then
            // again to read it.
            InputStream inputStream = context.getResources().openRawResource(resId);
            int dataSize = inputStream.available();
            inputStream.close();
            byte rawBytes[] = new byte[dataSize];
            
            InputStream inputStream2 = context.getResources().openRawResource(resId);
            inputStream2.read(rawBytes);
            inputStream2.close();
            ByteBuffer buffer = ByteBuffer.allocate(dataSize);
            buffer.put(rawBytes);
            buffer.position(0);
            // Set before any multi-byte read, so shorts are read low byte first; bytes 0x10 0x00
            // give 16.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            String data = (new StringBuilder()).append("").append((char)buffer.get()).append((char)buffer.get()).append((char)buffer.get()).append((char)buffer.get()).toString();
            gameData.regionCount = buffer.getShort();
            gameData.regions = new SpriteRegion[gameData.regionCount];
            int spriteIndex = 0;

            while(spriteIndex < gameData.regionCount) 
            {
                short srcX = buffer.getShort();
                short srcY = buffer.getShort();
                short width = buffer.getShort();
                short height = buffer.getShort();
                gameData.regions[spriteIndex] = new SpriteRegion(this,srcX, srcY, width, height);
                spriteIndex++;
            }

            gameData.cellCount = buffer.getShort();
            gameData.cells = new Cell[gameData.cellCount];
            int iCell = 0;
            
            while(iCell < gameData.cellCount) 
            {
                Cell cell = gameData.cells[iCell] = new Cell(this,buffer.getShort(),buffer.getShort(),buffer.getShort(),
                		buffer.getShort(),buffer.getShort(),buffer.getShort(),buffer.getShort());
                // The file always holds eight part records per cell, whatever its partCount, so
                // each cell takes 14 + 80 = 94 bytes.
                for(int iPart = 0; iPart < 8; iPart++)
                {
                    cell.parts[iPart] = new CellPart(this,buffer.getShort(),buffer.getShort(),buffer.getShort(),
                    		buffer.getShort(),buffer.getShort());
                }
                iCell++;
            }
            gameData.frameCount = buffer.getShort();
            gameData.frames = new Frame[gameData.frameCount];
            int iFrame = 0;
            while(iFrame < gameData.frameCount) 
            {
                gameData.frames[iFrame] = new Frame(this,buffer.getShort(),buffer.getShort());
                buffer.get(nameBuffer, 0, 16);
                // Decoding the fixed 16-byte name with the MS949 charset also advances the buffer
                // past it.
                frameName = new String(nameBuffer, "MS949");
                iFrame++;
            }
            
            // Set only after a complete parse, so a failed load leaves slot 0 holding the partial
            // data without this label.
            pool.slots[0].label = "ID_" + resId;
        }
        catch(Exception e)
        {
            Logger.getLogger(game.hon.mawangreturns.SpriteRenderer.class.getName()).log(Level.SEVERE, null, e);
        }
        }
        catch(Throwable t)
        {
        }
        return gameData;
    }

    /**
     * Decodes a purgeable bitmap. With no pool it returns a fresh BitmapSprite. Otherwise it
     * appends a PooledSprite named ID_<resId> at sprites.count, increments count and returns that
     * entry's sprite. Returns null on any exception, including a full pool array.
     */
    public final BitmapSprite loadBitmap(int resId, SpritePool sprites)
    {
        try 
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            
            if(sprites == null)
            	return new BitmapSprite(BitmapFactory.decodeResource(context.getResources(),resId,options));

            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resId,options);
            String spriteName = "ID_"+resId;
            sprites.sprites[sprites.count] = new PooledSprite(sprites,bitmap,spriteName);
            sprites.count++;
        } catch (Exception ex)
        {
            return null;
        }
        return sprites.sprites[sprites.count-1].sprite;
    }

    /**
     * Both settings persist on the shared paint; textScale 0.5 halves glyph width.
     */
    public final void setTextSizeScale(float textSize, float textScale)
    {
        paint.setTextSize(textSize);
        paint.setTextScaleX(textScale);
    }

    /**
     * Draws a pie-slice wedge of the oval in the current paint style, with angles in degrees
     * clockwise from the 3 o'clock direction.
     */
    public final void drawArc(float x, float y, float width, float height, int startAngle, int sweepAngle)
    {
        RectF oval = new RectF(x, y, x + width, y + height);
        canvas.drawArc(oval, startAngle, sweepAngle, true, paint);
    }

    public final void setColor(int color)
    {
        paint.setColor(color);
    }

    public final void setArgb(int alpha, int red, int green, int blue)
    {
        paint.setARGB(alpha, red, green, blue);
    }

    /**
     * The style stays on the paint, so later arcs use it until fillRect resets it to FILL.
     */
    public final void drawRoundRect(int x, int y, int width, int height, float cornerX, float cornerY, Paint.Style style)
    {
        paint.setStyle(style);
        RectF oval = new RectF(x, y, x + width, y + height);
        canvas.drawRoundRect(oval, cornerX, cornerY, paint);
    }

    /**
     * Must run before loadResourceData or loadBitmap.
     */
    public final void setContext(Context context)
    {
        this.context = context;
        EditText editText = new EditText(context);
    }

    /**
     * Draws one cell without a cursor, frameOffset cells past the frame's start; start 12 with
     * offset 3 draws cell 15. The caller keeps the offset within the frame.
     */
    public final void drawFrame(Animation anim, int frameNumber, int frameOffset, int x, int y)
    {
        Frame currentFrame = anim.data.frames[frameNumber];
        Cell currentCell = anim.data.cells[currentFrame.start + frameOffset];

        for(int partIndex = 0; partIndex < currentCell.partCount; partIndex++)
        {
            int partX = (x - currentCell.originX) + currentCell.parts[partIndex].offsetX;
            int partY = (y - currentCell.originY) + currentCell.parts[partIndex].offsetY;
            SpriteRegion region = anim.data.regions[currentCell.parts[partIndex].regionIndex];

            if(currentCell.parts[partIndex].alphaEnabled > 0)
            {
                setAlpha(currentCell.parts[partIndex].alpha);
                drawRegion(anim.sheet, partX, partY, region.width, region.height,
                     region.srcX, region.srcY);
                setAlpha(255);
            } else
            {
                drawRegion(anim.sheet, partX, partY, region.width, region.height,
                     region.srcX, region.srcY);
            }
        }

    }

    /**
     * Same cell choice as drawFrame and the same origin arithmetic, rearranged, with each part
     * scaled about its center.
     */
    public final void drawFrameScaled(Animation anim, int frameNumber, int frameOffset, int x, int y, float scale)
    {
        Frame currentFrame = anim.data.frames[frameNumber];
        Cell currentCell = anim.data.cells[currentFrame.start + frameOffset];

        for(int partIndex = 0; partIndex < currentCell.partCount; partIndex++)
        {
            int partX = x - (currentCell.originX - currentCell.parts[partIndex].offsetX);
            int partY = y - (currentCell.originY - currentCell.parts[partIndex].offsetY);
            SpriteRegion region = anim.data.regions[currentCell.parts[partIndex].regionIndex];

            if(currentCell.parts[partIndex].alphaEnabled > 0)
            {
                setAlpha(currentCell.parts[partIndex].alpha);
                drawCenteredScaled(anim.sheet, partX, partY, region.width, region.height,
                     region.srcX, region.srcY, scale);
                setAlpha(255);
            } else
            {
                drawCenteredScaled(anim.sheet, partX, partY, region.width, region.height,
                     region.srcX, region.srcY, scale);
            }
        }
    }

    /**
     * Draws the first cell of frame 0 whatever frameNumber and frameOffset are, scaled per axis
     * about each part's center.
     */
    public final void drawFirstFrameScaled(Animation anim, int frameNumber, int frameOffset, int x, int y,
            float scaleX, float scaleY)
    {
        Frame currentFrame = anim.data.frames[0];
        Cell currentCell = anim.data.cells[currentFrame.start];

        for(int partIndex = 0; partIndex < currentCell.partCount; partIndex++)
        {
            int partX = x - (currentCell.originX - currentCell.parts[partIndex].offsetX);
            int partY = y - (currentCell.originY - currentCell.parts[partIndex].offsetY);
            SpriteRegion region = anim.data.regions[currentCell.parts[partIndex].regionIndex];

            if(currentCell.parts[partIndex].alphaEnabled > 0)
            {
                setAlpha(currentCell.parts[partIndex].alpha);
                drawCenteredScaledXY(anim.sheet, partX, partY, region.width, region.height,
                     region.srcX, region.srcY, scaleX, scaleY);
                setAlpha(255);
            } else
            {
                drawCenteredScaledXY(anim.sheet, partX, partY, region.width, region.height,
                     region.srcX, region.srcY, scaleX, scaleY);
            }
        }

    }

    /**
     * Bits 0–1 of flags anchor horizontally (0 left, 1 center, 2 right), and bits 2–3 anchor
     * vertically (0 top, 1 middle, else baseline). Text is drawn from its baseline, so top adds
     * the full descent−ascent height and middle adds half of it. For 100-wide, 20-high text with
     * flags 5 at (200,50), the draw goes at (150,60).
     */
    public final void drawText(String text, int x, int y, int flags)
    {
        if(text != null)
        {
            int strWidth = (int)paint.measureText(text);
            int strHeight = (int)(paint.descent() - paint.ascent());
            int finalX = x;
            int finalY = y;
            switch(flags & 3)
            {
            default:
                break;

            case 0:
                break;

            case 1:
                finalX -= strWidth >> 1;
                break;

            case 2:
                finalX -= strWidth;
                break;
            }
            switch(flags >> 2 & 3)
            {
            default:
                break;

            case 0:
                finalY += strHeight;
                break;

            case 1:
                finalY += strHeight >> 1;
                break;
            }
            canvas.drawText(text, finalX, finalY, paint);
        }
    }

    /**
     * Draws every character in white at size 30, with 30-pixel lines, and wraps at 360 pixels from
     * x between any two characters. Characters go through drawText with flags 0, so y is the top
     * of the first line.
     */
    public final void drawTypewriterText(String str, int x, int y, int width, int color, int textSize)
    {
        if(str != null)
        {
            paint.setColor(Color.WHITE);
            paint.setTextSize(30F);
            int curX = x;
            int curY = y;
            int maxX = x + 360;
            int charIdx = 0;

            do
            {
            	if(charIdx >= str.length())
            		break;
            	if(str.charAt(charIdx) == '\n')
            	{
            		curX = x;
            		curY += 30;
            	} else
            	{
            		int charWidth = (int)paint.measureText(str, charIdx, charIdx + 1);
            		if(curX + charWidth > maxX)
            		{
            			curX = x;
            			curY += 30;
            		}
            		String s = str.substring(charIdx, charIdx + 1);
            		drawText(s, curX, curY, 0);
            		curX += charWidth;
            	}
            	charIdx++;
            } while(true);
        }
    }

    /**
     * Reveals strLen*progress/5000 characters, full past 5000; 40 characters at progress 1250 show
     * 10. Uses white, size 20, 20-pixel lines and wrapping at 440.
     */
    public final void drawTypewriterProgress(String text, int x, int y, int width, int color, int textSize, int progress, 
            int totalTime)
    {
        if(text != null)
        {
            int strLen = text.length();
            paint.setColor(Color.WHITE);
            paint.setTextSize(20F);
            float visibleLen = 0;
            if(progress == 0)
            	visibleLen = 0;
            else
            if(progress > 5000)
                visibleLen = strLen;
            else
                visibleLen = strLen * progress / 5000;
            int curX = x;
            int curY = y;
            int maxX = x + 440;
            int charIdx = 0;

            do
            {
            	if(charIdx >= visibleLen)
            		break;
            	if(text.charAt(charIdx) == '\n')
            	{
            		curX = x;
            		curY += 20;
            	} else
            	{
            		int charWidth = (int)paint.measureText(text, charIdx, charIdx + 1);
            		if(curX + charWidth > maxX)
            		{
            			curX = x;
            			curY += 20;
            		}
            		String s = text.substring(charIdx, charIdx + 1);
            		drawText(s, curX, curY, 0);
            		curX += charWidth;
            	}
            	charIdx++;
            } while(true);
        }
    }

    /**
     * Filtering smooths scaled and rotated bitmaps; anti-aliasing is turned on either way.
     */
    public final void setFilter(boolean filterEnabled)
    {
        paint.setFilterBitmap(filterEnabled);
        paint.setAntiAlias(true);
    }

    /**
     * Uses drawText's anchor bits, but vertical 2 anchors the bottom. With flags 10, a 64×32
     * sprite at (100,100) is drawn from (36,68).
     */
    public final void drawAligned(BitmapSprite sprite, float x, float y, int flags)
    {
        float drawX = x;
        float drawY = y;
        switch(flags & 3)
        {
        default:
            break;

        case 0:
            break;

        case 1:
            drawX -= sprite.width >> 1;
            break;

        case 2:
            drawX -= sprite.width;
            break;
        }
        switch(flags >> 2 & 3)
        {
        default:
            break;

        case 0:
            break;

        case 1:
            drawY -= sprite.height >> 1;
            break;

        case 2:
            drawY -= sprite.height;
            break;
        }
        Rect srcRect = new Rect(0, 0, sprite.width, sprite.height);
        RectF destRect = new RectF(drawX, drawY, drawX + sprite.width, drawY + sprite.height);
        canvas.drawBitmap(sprite.bitmap, srcRect, destRect, paint);
    }

    /**
     * Scales from the top-left, not the center; scale 2 on 32×32 fills (x,y) to (x+64,y+64).
     */
    public final void drawScaledAt(BitmapSprite sprite, float x, float y, int centerFlag, float scale)
    {
        float scaledWidth = sprite.width * scale;
        float scaledHeight = sprite.height * scale;
        Rect srcRect = new Rect(0, 0, sprite.width, sprite.height);
        RectF destRect = new RectF(x, y, x + scaledWidth, y + scaledHeight);
        canvas.drawBitmap(sprite.bitmap, srcRect, destRect, paint);
    }

    /**
     * Integer twin of drawAligned, so positions snap to whole pixels.
     */
    public final void drawAlignedInt(BitmapSprite sprite, int x, int y, int flags)
    {
        int drawX = x;
        int drawY = y;
        switch(flags & 3)
        {
        default:
            break;

        case 0:
            break;

        case 1:
            drawX -= sprite.width >> 1;
            break;

        case 2:
            drawX -= sprite.width;
            break;
        }
        switch(flags >> 2 & 3)
        {
        default:
            break;

        case 0:
            break;

        case 1:
            drawY -= sprite.height >> 1;
            break;

        case 2:
            drawY -= sprite.height;
            break;
        }
        Rect srcRect = new Rect(0, 0, sprite.width, sprite.height);
        Rect destRect = new Rect(drawX, drawY, drawX + sprite.width, drawY + sprite.height);
        canvas.drawBitmap(sprite.bitmap, srcRect, destRect, paint);
    }

    /**
     * Centers the sprite horizontally on x with its top at y, rotated about (originX, originY). A
     * negative angle gets 360 added (−30 becomes 330), and 360 or more is reduced modulo 360. save
     * and restore keep the rotation from reaching later draws.
     */
    public final void drawRotated(BitmapSprite sprite, int x, int y, int unused, int originX, int originY, int angle)
    {
        int drawX = x - (sprite.width >> 1);
        int drawY = y;
        int rotation = angle;

        if(rotation < 0)
            rotation += 360;
        else
        if(rotation >= 360)
            rotation %= 360;

        canvas.save();
        canvas.rotate(rotation, originX, originY);
        Rect srcRect = new Rect(0, 0, sprite.width, sprite.height);
        Rect destRect = new Rect(drawX, drawY, drawX + sprite.width, drawY + sprite.height);
        canvas.drawBitmap(sprite.bitmap, srcRect, destRect, paint);
        canvas.restore();
    }

    /**
     * Copies the top-left width×height of another renderer's buffer to (destX, destY) at the same
     * size.
     */
    public final void drawLayer(SpriteRenderer source, int destX, int destY, int width, int height)
    {
        Rect srcRect = new Rect(0, 0, width, height);
        Rect destRect = new Rect(destX, destY, destX + width, destY + height);
        canvas.drawBitmap(source.bitmap, srcRect, destRect, paint);
    }

    /**
     * The canvas still points at the recycled buffer, so no drawing may follow; a second call only
     * prints.
     */
    public final void release()
    {
        if(bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
        System.out.println("del graphics");
    }

    /**
     * Same per-character wrapping as the typewriter methods, but it uses maxWidth as the line
     * width and textSize as both font size and line height; the color is white.
     */
    public final void drawWrappedText(String text, int left, int top, int maxWidth, int color, int textSize)
    {
        if(text != null)
        {
            int currentX = left;
            int currentY = top;
            int rightEdge = left + maxWidth;
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            int i = 0;

            do
            {
            	if(i >= text.length())
            		break;
            	if(text.charAt(i) == '\n')
            	{
            		currentX = left;
            		currentY += textSize;
            	} else
            	{
            		int charWidth = (int)paint.measureText(text, i, i + 1);
            		if(currentX + charWidth > rightEdge)
            		{
            			currentX = left;
            			currentY += textSize;
            		}
            		String s = text.substring(i, i + 1);
            		drawText(s, currentX, currentY, 0);
            		currentX += charWidth;
            	}
            	i++;
            } while(true);
        }
    }

    /**
     * Alpha persists on the paint, which is why the part-drawing loops reset it to 255.
     */
    public final void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
    }

    /**
     * Forces FILL style, which then stays set for later shape draws.
     */
    public final void fillRect(int x, int y, int width, int height)
    {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /**
     * restoreToCount(1) pops every saved state back to the initial one, clearing any leftover
     * rotation or clip; the printed count is then 1.
     */
    public final void restoreAll()
    {
        canvas.restoreToCount(1);
        for(int i = 1; i < canvas.getSaveCount(); i++)
            canvas.restore();

        System.out.println("cnt=" + canvas.getSaveCount());
    }

    /**
     * SCREEN combines colors so the result is never darker than either input, and DST_OUT erases
     * the destination where the source is opaque.
     */
    public static final PorterDuffXfermode screenMode;
    public static final PorterDuffXfermode dstOutMode;

    static
    {
        new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
        new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN);
        new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
        screenMode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        new PorterDuffXfermode(PorterDuff.Mode.XOR);
    }

}
