package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Lays text out into lines inside a rectangle and draws them all at once or reveals them gradually
 * over repeated paint calls. firstLine scrolls by one line per page step.
 */
public class PagedText { 
    // Stores the text to be layed out 
    private String text; 
    // Stores the target bounding rectangle 
    private int x, y, w, h; 
    // Stores the amount of vertical space between 
    // successive lines 
    private int lineSpacing; 
    // Stores the paragraph alignment: 
    // 0 = left, 1 = right, 2 = centered. 
    private int align = 0; 
    // Stores the starting line to draw 
    private int firstLine = 0; 
    // Stores the highest line that may still be used as the
    // first line while keeping the area filled. 
    private int maxFirstLine = 0; 
    // Set when the first line changed, cleared after painting. 
    private boolean dirty = false; 
    // Stores the index of the last wrapped line. 
    private int lineCount; 
    // Stores the height of one line of text in the current font. 
    private int lineHeight; 
    // Stores the font of the text. 
    private Font font; 
    // Stores the text color. 
    private int color; 
    private boolean paused = false; 
    // Stores the paged text mode to show. 
    // Valid values are PAGED_LAYOUT_MODEx. 
    private byte mode = 0; 
    // A vector containing Strings. Each String is a line.
    private Vector lines; 

    private boolean overflowed = false; 
    // Reveal progress within the current line and the row being revealed 
    private int curX = 0, curY = 0; 

    // Shows every line at the same time. 
    public static final byte PAGED_LAYOUT_MODE0 = 0; 
    // Reveals the current line one glyph width at a time. 
    public static final byte PAGED_LAYOUT_MODE1 = 1;
    // Reveals the text one whole line at a time. 
    public static final byte PAGED_LAYOUT_MODE2 = 2; 

    
    public final void setCentered(int centered) 
    { 
        align=2; 
    } 
    // Sets the layout mode (PAGED_LAYOUT_MODEx) and restarts the reveal.
    public final void setMode (byte pagedLayoutMode) 
    { 
    	mode = pagedLayoutMode; 
        curX = curY = 0; 
    }
    // This takes a string of text and splits it into lines
    // that fit the given width with the given font.

    public final Vector wrap(String string, Font font,
        int x, int y, int w, int h, int spacing) {  
    	reset(); 
    	text = string; 
    	firstLine = 0; 
    	this.x = x; 
    	this.y = y; 
        this.w = w; 
    	this.h = h; 
    	lineSpacing = spacing; 
    	this.font = font; 
    	lineHeight = font.getHeight(); 
        lineCount = 0; 
        lines = new Vector(5,2); 
        int lastLnBreak=0; 
        // A line closes at a newline, which is dropped, or when the text up to and including
        // character i reaches the width w. In the width case character i starts the next line, so
        // every kept line is narrower than w.
        for(int i=0; i<text.length(); i++){ 
            char chr; 
            if ((chr=text.charAt(i))=='\n'|| 
                this.font.stringWidth(text.substring(lastLnBreak,i + 1))>= this.w)
            { 
                lines.addElement(text.substring(lastLnBreak, i)); 
            	if (chr=='\n')
                { 
            		lastLnBreak=i+1; 
                } else {
                	lastLnBreak=i;       
                }
                lineCount++; 
            } // The remaining text after the last break
              // is added as the final line. 
              if (i==text.length()-1)
              {           
            	  // The rest of the text after the last break is added on the last character.
            	  // Empty text adds no lines.
            	  lines.addElement(text.substring(lastLnBreak,i+1));
            	  lineCount++;
              }          
        } 

        // Compute the maximum allowable line number     
        // as a first Line for proper control 
        lineCount--; 

        // lineCount is now the index of the last line. Example: 12 lines gives lineCount 11; h 60
        // with line height 12 and spacing 3 fits 4 rows, so maxFirstLine = 11 - 4 + 1 = 8 and
        // lines 8 to 11 fill the area. It is clamped to 0 when every line fits.
        maxFirstLine=this.lineCount-(h/(this.lineHeight+
            this.lineSpacing))+1; 
        if (maxFirstLine < 0)
        { 
        	maxFirstLine=0; 
        }     
        return lines; 
    } 

    // Draws the currently displayed text. 

    public final void paint(Graphics g) {
        if(text == null) { return; }
        // The caller's clip is saved because the reveal narrows it. It is restored before
        // returning.
        int origx = g.getClipX(), origy = g.getClipY(); 
        int origw = g.getClipWidth(), origh = g.getClipHeight(); 
        
        switch (mode) { 
            case PAGED_LAYOUT_MODE1: 
            case PAGED_LAYOUT_MODE2: 
                int line=firstLine;         
                // curX == w and curY == h is the finished state set below. Once finished,
                // everything is drawn.
                if(curX==w && curY==h) {
                	paintAll(g); 
                } else if(curY!=h && curY!=0) { 
                    // Rows above curY are already fully revealed. A clip of height curY hides the
                    // row in progress, and the loop leaves line at the first row not yet complete.
                    g.setClip(x, y, w, curY);
                    g.setColor(color); 
                    g.setFont(font); 
                    for(line=firstLine; line<lines.size()&& 
                        (line-firstLine)*(lineHeight+lineSpacing)<
                            curY; line++)
                    { 
                        drawLine(g,(String)lines.elementAt(line), line); 
                    } 
                } 
                 // MODE1 widens the reveal by one wide glyph per paint. MODE2 uses the full width,
                 // so a whole line appears per paint.
                 int modeWidth=(mode==PAGED_LAYOUT_MODE1 ?
                     font.stringWidth("\u4E5D") :
                          w); 
                if(curX!=w && line<lines.size())
                { 
                    // A clip width of curX shows only the revealed part of the row. The height is
                    // at least one line height even near the bottom edge.
                    g.setClip(x,y+curY,curX,
                        h-curY<lineHeight?lineHeight:h-curY); 
                    g.setColor(color);
                    g.setFont(font);                    
                    String li=(String)lines.elementAt(line); 
                    
                    switch (align) { 
                        case 2: 
                            g.drawString(li,
                                x+(w>>1),y+curY,Graphics.TOP|
                                  Graphics.HCENTER); 
                            break; 
                        case 1: 
                            g.drawString(li,x+w,y+curY,
                            		Graphics.TOP|Graphics.RIGHT); 
                            break; 
                        default: 
                            g.drawString(li,x,y+curY,
                            		Graphics.TOP|Graphics.LEFT); 
                    } 
                    curX=curX+modeWidth; 
                    
                    if(curX>=w)
                    {             
                    	// The last line done means the whole text is revealed; break jumps to the
                    	// clip restore.
                    	if(line+1==lines.size())
                        {             
                            curX=w; 
                            curY=h; 
                            break; 
                        }                 
                    	// Moves down a row only if one more full row still fits below. Otherwise
                    	// the row stays where it is.
                    	if(curY+((lineHeight+lineSpacing)<<1)<=h)
                        {             
                    		curY+=lineHeight+lineSpacing; 
                    		curX=0;          
                        }         
                    }
                } 
                break;                                
            default: 
                paintAll(g); 
        } 
        // Reset the original clip 
        g.setClip(origx, origy, origw, origh); 
        dirty = false; 
    }
    
    private void paintAll(Graphics g) { 
        g.setClip(x, y, w, h); 
        g.setColor(color); 
        g.setFont(font); 
        for(int j=firstLine; j<lines.size(); j++)
        {
        	drawLine(g,(String)lines.elementAt(j), j);
        } 
    } 

    // Resets everything for the next wrap        
    public final void reset() 
    { 
        text = null; 
        lines = null;    
        mode = PAGED_LAYOUT_MODE0; 
        curX = curY = 0; 
    }
    /**
     * True once firstLine reaches the last line index or maxFirstLine, whichever comes first.
     */
    private boolean isAtEnd() 
    { 

        if(firstLine<lineCount&&
            firstLine<maxFirstLine)
        { 
            return false; 
        } 
        return true; 
    } 
    /**
     * lineNum - firstLine is the on-screen row, so firstLine is always drawn at the top of the
     * area.
     */
    private void drawLine(Graphics g, String li, int lineNum)
    {    
    	switch (align) {
    	case 2:
    		g.drawString(li, x + (w >> 1), y +
    				  (lineNum - firstLine) * (lineHeight + lineSpacing),
    				  Graphics.TOP|Graphics.HCENTER);
    		break;
    	case 1:
    		g.drawString(li, x + w, y + (lineNum - firstLine) *
    				  (lineHeight + lineSpacing),
    				  Graphics.TOP|Graphics.RIGHT);
break;
default:
	g.drawString(li, x, y + (lineNum - firstLine) *
			      (lineHeight + lineSpacing),
			      Graphics.TOP|Graphics.LEFT);
		
	}
}
	  public final boolean hasNextPage() { 
		if(isAtEnd()) { 
			return false; 
		}         
	    return true; 
	  }
	  
	  public final boolean hasPrevPage() { 
		if(firstLine>0) { 
			return true; 
		}         
	    return false; 
	  }
	  	  
	  public final void nextPage() { 
			switch (mode) {
			case PAGED_LAYOUT_MODE1:
			case PAGED_LAYOUT_MODE2:
				if (!isAtEnd()) {
					firstLine++;
					dirty = true;
				}
				// Scrolling in a reveal mode restarts the reveal of the current row from the left
				// edge.
				if (dirty) {
	    			if (curY < 0) curY = 0;
	    			curX = 0;
	    		}
				break;
			default:
				if (!isAtEnd()) {
					firstLine++;
					dirty = true;
				}
			}
		}
		public final void prevPage() {
			if (hasPrevPage()) {
				firstLine--;
				dirty = true;
			}
		}
		
	  public final void setColor(int color) { this.color=color; }
	  public final void setPosition(int x, int y) { 
		  this.x = x;
		  this.y=y;
	  }
}
