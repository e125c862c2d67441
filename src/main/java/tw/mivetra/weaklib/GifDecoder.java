/*
 * Decodes a GIF stream into full-screen Android bitmaps, one per image, each stored with its
 * display delay. read() resets state, buffers the stream and parses the header and global color
 * table; readContents() then loops over blocks, where graphic control extensions set disposal,
 * transparency and delay for the next image, and readFrame() LZW-decodes the image via
 * decodeImageData(), composes it over the previous frame in composeFrame() and stores it. Errors
 * are recorded in the shared status field rather than thrown, and every parsing loop stops once it
 * is set. Frames are read back afterwards with getFrame(), getDelay() and getRealBitmap().
 */
package tw.mivetra.weaklib;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class GifDecoder {
  // File read status: No errors.
  public final static int STATUS_OK = 0;

  // File read status: Error decoding file (may be partially decoded)
  public final static int STATUS_FORMAT_ERROR = 1;

  // File read status: Unable to open source.
  public final static int STATUS_OPEN_ERROR = 2;

  /**
   * Replaced with a new empty Vector by resetState(), so one decoder can be reused for another
   * read().
   */
  protected Vector<GifFrame> frames; // frames read from file
  /**
   * Holds one of the STATUS_ constants; hasError() checks it so every parsing loop stops at the
   * first problem.
   */
  protected int status; // status code from read errors
  /**
   * While parsing this is always a BufferedInputStream, because read() wraps any other stream
   * first.
   */
  protected InputStream inputStream;
  /**
   * Set by resetFrame() to the last composed frame; composeFrame() copies it as the starting
   * canvas for the next image.
   */
  protected Bitmap previousBitmap; // 先前幀
  protected Bitmap currentBitmap;

  /**
   * Refers to the local or global table array itself, not a copy, so the transparent entry zeroed
   * in readFrame() has to be written back after composing.
   */
  protected int[] activeColorTable;
  /**
   * Looked up from the global table at backgroundColorIndex, and set to 0 in readFrame() when
   * there is no local table and the background index equals the transparent index.
   */
  protected int backgroundColor; // background color
  protected int backgroundColorIndex; // background color index
  protected int pixelAspectRatio; // pixel aspect ratio
  /**
   * Computed as 2 << (packed & 7), so the 3-bit field values 0..7 give 2..256 colors; field 7
   * gives 256.
   */
  protected int globalColorTableSize;
  /**
   * Computed with Math.pow(2, bits + 1), giving the same 2..256 range as the global size.
   */
  protected int localColorTableSize;

  /**
   * composeFrame() always builds a canvas of width*height pixels, and every image is placed inside
   * it.
   */
  protected int width; // full image width
  protected int height; // full image height
  // current frame dimensions
  protected int frameX;
  /**
   * frameX and frameY place the image inside the logical screen; composeFrame() clips rows and
   * columns that fall past the screen edge.
   */
  protected int frameY;
  protected int frameWidth;
  protected int frameHeight;

  /**
   * Snapshots of the previous image's background and rectangle, saved by resetFrame() and used by
   * disposal method 2 to clear that region.
   */
  protected int previousBackgroundColor;
  protected int previousX;
  protected int previousY;
  protected int previousWidth;
  protected int previousHeight;

  /**
   * A sub-block length is a single byte, so at most 255 data bytes follow and 256 is always
   * enough.
   */
  protected byte[] block = new byte[256]; // current data block
  protected int blockSize = 0; // block size

  // last graphic control extension info
  protected int disposalMethod = 0; // 1=leave in place, 2=restore to background, 3=restore to previous
  /**
   * Copied from disposalMethod in resetFrame(); it decides how the next image's canvas starts,
   * since GIF disposal applies after an image has been shown.
   */
  protected int lastDisposalMethod = 0;
  protected boolean hasTransparency = false; // use transparent color
  /**
   * Reset to 0 after every image, so an image without its own graphic control extension is stored
   * with delay 0.
   */
  protected int delay = 0; // delay in milliseconds
  /**
   * Read as a byte, so 0..255, or -1 at end of stream; color tables always have 256 entries, so
   * readFrame() only rejects -1.
   */
  protected int transparentColorIndex; // transparent color index

  // LZW decoder working arrays
  protected short[] prefixTable;
  /**
   * suffixTable holds the last index of each code's string and prefixTable the code it extends;
   * both have 4096 entries, the 12-bit code limit of GIF LZW.
   */
  protected byte[] suffixTable;
  /**
   * Collects a code's string in reverse while walking prefixTable; 4097 leaves room for a full
   * chain plus the extra firstChar pushed for a not-yet-defined code.
   */
  protected byte[] pixelStack;
  /**
   * One color-table index per pixel in decoding order, with interlaced rows not yet reordered; it
   * is only reallocated when a larger image arrives, so it may be longer than
   * frameWidth*frameHeight.
   */
  protected byte[] pixelIndices;

  /**
   * Incremented in readFrame() before composeFrame(), so during composition it already counts the
   * image being built.
   */
  protected int frameCount; // frame count
  protected int loopCount = 1; // loop counts
  protected boolean hasError() {
    return status != STATUS_OK;
  }

  protected boolean hasGlobalColorTable; // global color table used
  protected int[] globalColorTable; // global color table
  protected int[] localColorTable; // local color table

  // flag which indicates whether curFrame has a local color table
  protected boolean hasLocalColorTable; // 同上
  // flag which indicates whether curFrame image data is interlaced
  protected boolean interlaced;

  /**
   * Builds the full-screen bitmap for the image just decoded: it starts from the previous frame
   * when a disposal method is in effect, otherwise from a blank canvas, then writes this image's
   * non-transparent pixels at frameX, frameY.
   */
  protected void composeFrame() {
    // Java zero-fills new arrays, so without a previous frame every pixel starts as 0.
    int[] dest = new int[width * height];

    if (lastDisposalMethod > 0) {
      if (lastDisposalMethod == 3) {
        // restore to previous frame
        int n = frameCount - 2;
        // Example: while composing the fourth image frameCount is 4, n is 2 and getFrame(1)
        // returns the second stored frame, the one shown before the third image that asked for
        // restore; for the second image or earlier the canvas starts blank.
        if (n > 0) {
          previousBitmap = getFrame(n - 1);
        } else {
          previousBitmap = null;
        }
      }

      if (previousBitmap != null) {
        Bitmap prev = previousBitmap;
        // Stored frames may have been shrunk by the 2048-px limit, so they are scaled back to
        // screen size before their pixels are read; only the temporary copy is recycled, never the
        // stored frame.
        if (prev.getWidth() != width || prev.getHeight() != height) {
          prev = Bitmap.createScaledBitmap(previousBitmap, width, height, true);
        }
        prev.getPixels(dest, 0, width, 0, 0, width, height);
        if (prev != previousBitmap) {
          prev.recycle();
        }

        // 需將前次區域回復
        if (lastDisposalMethod == 2) {
          // c stays 0 when the current image uses transparency, otherwise it is the background
          // saved with the previous image.
          int c = 0;
          if (!hasTransparency) {
            c = previousBackgroundColor;
          }
          for (int i = 0; i < previousHeight; i++) {
            int y = previousY + i;
            if (y >= height) {
              break;
            }
            int n1 = y * width + previousX;
            // n2 caps each row at the screen's right edge: with width 100, previousX 90 and
            // previousWidth 20, row y clears y*100+90 up to but not including y*100+100, not into
            // the next row.
            int n2 = Math.min(n1 + previousWidth, (y + 1) * width);
            for (int k = n1; k < n2; k++) {
              dest[k] = c;
            }
          }
        }
      }
    }

    // GIF interlacing stores rows in four passes, every 8th row from 0, every 8th from 4, every
    // 4th from 2, then every 2nd from 1; pass, inc and iline track which screen row the i-th
    // decoded row goes to.
    int pass = 1;
    int inc = 8;
    int iline = 0;

    for (int i = 0; i < frameHeight; i++) {
      int line = i;
      if (interlaced) {
        // When a pass runs past the image height, the next pass's start row and step take over;
        // for height 10 the rows come out as 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
        if (iline >= frameHeight) {
          pass++;
          switch (pass) {
          case 2:
            iline = 4;
            break;
          case 3:
            iline = 2;
            inc = 4;
            break;
          case 4:
            iline = 1;
            inc = 2;
            break;
          }
        }
        line = iline;
        iline += inc;
      }
      line += frameY;
      if (line < height) {
        int k = line * width;
        int dx = k + frameX; // start of line in dest
        int dlim = dx + frameWidth; // end of dest line
        // dlim is clipped to the end of the screen row so a wide image cannot spill into the next
        // row; sx is recomputed from i for each row, so clipping does not shift later rows.
        if ((k + width) < dlim) {
          dlim = k + width; // past dest edge
        }
        int sx = i * frameWidth; // start of curFrame line in source
        while (dx < dlim) {
          // map color and insert in destination
          int index = ((int) pixelIndices[sx++]) & 0xff;
          int c = activeColorTable[index];
          // Transparent entries were set to 0 in readFrame(), while every real table color has
          // alpha 0xff and is nonzero, so only transparent pixels leave the canvas underneath
          // visible.
          if (c != 0) {
            dest[dx] = c;
          }
          dx++;
        }
      }
    }
    currentBitmap = Bitmap.createBitmap(dest, width, height, Bitmap.Config.RGB_565);
  }

  // Reads a single byte from the input stream.
  protected int readByte() {
    // At end of stream this returns -1, as InputStream.read does, without setting an error; only
    // an exception sets STATUS_FORMAT_ERROR, and readContents() then treats -1 as an unknown block
    // code.
    int curByte = 0;
    try {
      curByte = inputStream.read();
    } catch (Exception e) {
      status = STATUS_FORMAT_ERROR;
    }

    return curByte;
  }

  // Reads next variable length block from input.
  protected int readBlock() {
    // The length byte comes first; read() may return fewer bytes than asked, so the loop repeats
    // until blockSize bytes are in block or the stream ends, and a short block is a format error.
    // A zero length, the block terminator, returns 0.
    blockSize = readByte(); // number of bytes to read
    int n = 0; // number actually read
    if (blockSize > 0) {
      try {
        int count; // number read in current read attempt
        while (n < blockSize && ((count = inputStream.read(block, n, blockSize - n)) != -1)) {
          n += count;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (n < blockSize) {
        status = STATUS_FORMAT_ERROR;
      }
    }
    return n;
  }

  /**
   * Reads ncolors RGB triples into opaque ARGB ints, e.g. bytes 0x12 0x34 0x56 become 0xff123456;
   * returns null with a format error when the single read call delivers fewer than 3*ncolors
   * bytes.
   */
  protected int[] readColorTable(int ncolors) {
    int nbytes = 3 * ncolors;
    int[] tab = null;
    byte[] c = new byte[nbytes];
    int n = 0;
    try {
      n = inputStream.read(c);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (n < nbytes) {
      status = STATUS_FORMAT_ERROR;
    } else {
      // Entries past ncolors stay 0, so an index beyond a small table is skipped in composeFrame()
      // like a transparent pixel.
      tab = new int[256]; // max size to avoid bounds checks
      int i = 0;
      int j = 0;
      while (i < ncolors) {
        int r = ((int) c[j++]) & 0xff;
        int g = ((int) c[j++]) & 0xff;
        int b = ((int) c[j++]) & 0xff;
        tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
      }
    }
    return tab;
  }

  /**
   * LZW decoder that fills pixelIndices with frameWidth*frameHeight color indices, pulling
   * sub-blocks through readBlock() and taking bits least-significant first from curbuf. Codes
   * below clear are literal indices, clear resets the table, eoi ends the data, and each other
   * code adds one entry: the previous string plus the first index of the current one.
   */
  protected void decodeImageData() {
    int npix = frameWidth * frameHeight; // # px in curFrame
    if ((pixelIndices == null) || (pixelIndices.length < npix)) {
      pixelIndices = new byte[npix]; // allocate new pixel array
    }
    if (prefixTable == null)
      prefixTable = new short[4096];
    if (suffixTable == null)
      suffixTable = new byte[4096];
    if (pixelStack == null)
      pixelStack = new byte[4097];

    // Initialize GIF data stream decoder.
    int initCodeSize = readByte();
    // Example: a minimum code size of 8 gives clear 256, eoi 257, first free code 258, and codes
    // start at 9 bits with mask 0x1ff.
    int clear = 1 << initCodeSize;
    int eoi = clear + 1;
    int available = clear + 2;
    int lastCode = -1;
    int codeSize = initCodeSize + 1;
    int codeMask = (1 << codeSize) - 1;

    // Only the root entries are set here; higher entries are always written before they can be
    // referenced.
    for (int n = 0; n < clear; n++) {
      prefixTable[n] = 0;
      suffixTable[n] = (byte) n;
    }

    int top = 0;
    int pos = 0;
    int curbuf = 0; // bit buffer
    int cnt = 0; // number of bits in curbuf
    int datacnt = 0; // bytes left in current block
    int blockPos = 0; // read position in current block
    int firstChar = 0;
    // Each pass refills bits, decodes one code onto pixelStack, or pops one pixel; a new code is
    // decoded only when the stack is empty.
    while (pos < npix) {
      if (top == 0) {
        // make sure we have enough bits in curbuf to use codeSize
        if (cnt < codeSize) {
          if (datacnt == 0) {
            datacnt = readBlock();
            // Running out of sub-blocks ends decoding early; the pixels not reached are zeroed
            // after the loop.
            if (datacnt <= 0) {
              break;
            }
            blockPos = 0;
          }

          // concatenate the byte with the current buffer
          curbuf += (block[blockPos] & 0xff) << cnt;
          cnt += 8;
          blockPos++;
          datacnt--;
          continue;
        }

        // The low codeSize bits of curbuf are the next code, since codes are packed
        // least-significant bit first.
        int code = curbuf & codeMask;
        curbuf = curbuf >> codeSize;
        cnt -= codeSize;

        // check end of information
        if ((code > available) || (code == eoi)) {
          // A code above available cannot be in the table yet, so it ends decoding just like eoi.
          break;
        }
        // check to see if it's a clear code
        if (code == clear) {
          codeSize = initCodeSize + 1;
          codeMask = (1 << codeSize) - 1;
          available = clear + 2;
          lastCode = -1;
          continue;
        }
        // The first code after a clear is a literal; it seeds lastCode and firstChar without
        // adding a table entry.
        if (lastCode == -1) {
          pixelStack[top] = suffixTable[code];
          top++;
          lastCode = code;
          firstChar = code;
          continue;
        }

        int incode = code;
        // A code equal to available is the one about to be defined: its string is the previous
        // string plus that string's first index, so firstChar is pushed and decoding continues
        // from lastCode.
        if (code == available) {
          pixelStack[top++] = (byte) firstChar;
          code = lastCode;
        }

        // Walks the prefix chain pushing suffixes, so the string lands on the stack last index
        // first and pops out in order.
        while (code > clear) {
          pixelStack[top++] = suffixTable[code];
          code = prefixTable[code];
        }

        firstChar = suffixTable[code] & 0xff;

        // The table holds at most 4096 codes; once it is full, decoding of this image stops.
        if (available >= 4096) {
          break;
        }

        pixelStack[top++] = (byte) firstChar;
        prefixTable[available] = (short) lastCode;
        suffixTable[available] = (byte) firstChar;
        available++;

        // Code width grows when available reaches the next power of two: at 9 bits, available
        // reaching 512 makes codeSize 10 and codeMask 511 + 512 = 1023; the 4096 check caps width
        // at 12 bits.
        if (((available & codeMask) == 0) && (available < 4096)) {
          codeSize++;
          codeMask += available;
        }
        lastCode = incode;
      }

      // pop a pixel off the stack
      top--;
      // The stack holds the decoded string reversed, so popping one index per iteration restores
      // stream order.
      pixelIndices[pos] = pixelStack[top];
      pos++;
    }

    // clear missing pixels
    for (int n = pos; n < npix; n++) {
      // Pixels missing from a truncated stream become index 0.
      pixelIndices[n] = 0;
    }
  }

  protected void resetState() {
    // Runs first in read(), so status, frames and frameCount start fresh for each stream.
    status = STATUS_OK;
    frameCount = 0;
    frames = new Vector<GifFrame>();
    globalColorTable = null;
    localColorTable = null;
  }

  // Main decoder method
  public int read(InputStream inputStream) {
    // Returns the final status; the caller's stream is closed in finally even on error, so it
    // cannot be read again afterwards.
    resetState();
    try {
      if (inputStream != null) {
        // Buffering keeps the many single-byte reads cheap.
        if (!(inputStream instanceof BufferedInputStream)) {
          this.inputStream = new BufferedInputStream(inputStream);
        } else {
          this.inputStream = inputStream;
        }

        readHeader();
        if (!hasError()) {
          readContents();

          if (frameCount < 0) {
            status = STATUS_FORMAT_ERROR;
          }
        }
      } else {
        status = STATUS_OPEN_ERROR;
      }
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException e) {
      }
    }

    return status;
  }

  /**
   * Returns the first frame, or null when nothing was decoded.
   */
  public Bitmap getBitmap() {
    return getFrame(0);
  }

  public int getDelay(int n) {
    // Returns the stored delay in milliseconds for frame n, or -1 when n is out of range.
    delay = -1;
    if ((n >= 0) && (n < frameCount)) {
      GifFrame stack = frames.elementAt(n);
      delay = stack.delay;
    }
    return delay;
  }

  public Bitmap getFrame(int n) {
    Bitmap im = null;
    // Indices wrap modulo frameCount, so with 3 frames getFrame(4) returns frame 1; a negative n
    // stays negative after % and elementAt then throws.
    if (frameCount <= 0) {
      return im;
    }
    n = n % frameCount;
    GifFrame stack = frames.elementAt(n);
    im = stack.bitmap;
    return im;
  }

  // Returns the number of frames read from file.
  public int getFrameCount() {
    return frameCount;
  }

  // Returns the looping count.
  public int getLoopCount() {
    return loopCount;
  }

  // Returns the only frame, or else the frame with the longest delay.
  public Bitmap getRealBitmap() {
    // Ties keep the earliest frame because only a strictly longer delay replaces it; with no
    // frames the loop never runs and null is returned.
    Bitmap res = null;
    int intDelay = -1;

    final int count = getFrameCount();
    if (count == 1) {
      GifFrame stack = frames.elementAt(0);
      res = stack.bitmap;
    } else {
      for (int i = 0; i < count; i++) {
        GifFrame stack = frames.elementAt(i);
        if (stack.delay > intDelay) {
          res = stack.bitmap;
          intDelay = stack.delay;
        }
      }
    }

    return res;
  }

  // Reads GIF file header information.
  protected void readHeader() {
    // Only the GIF signature is checked; the three version characters after it are read but
    // ignored. The global table is read only when the screen descriptor flags it and no error has
    // occurred.
    String id = "";
    for (int i = 0; i < 6; i++) {
      id += (char) readByte();
    }
    if (!id.startsWith("GIF")) {
      status = STATUS_FORMAT_ERROR;
      return;
    }

    readLogicalScreen();
    if (hasGlobalColorTable && !hasError()) {
      // read global color table
      globalColorTable = readColorTable(globalColorTableSize);
      // The background index is a byte, or -1 at end of stream, so it is range-checked before use.
      if (globalColorTable != null && backgroundColorIndex >= 0
          && backgroundColorIndex < globalColorTable.length) {
        backgroundColor = globalColorTable[backgroundColorIndex];
      }
    }
  }

  // Reads Image Descriptor
  protected void readFrame() {
    // Reads the image descriptor, optional local table and pixel data, then composes and stores
    // the image; every error returns before frameCount changes, so a bad image is never stored.
    frameX = readShort(); // (sub)image position & size
    frameY = readShort();
    frameWidth = readShort();
    frameHeight = readShort();
    // readShort() yields -1 at end of stream, and the product check keeps frameWidth*frameHeight
    // within int range for decodeImageData's array.
    if (frameX < 0 || frameY < 0 || frameWidth < 0 || frameHeight < 0
        || (long) frameWidth * frameHeight > Integer.MAX_VALUE) {
      status = STATUS_FORMAT_ERROR;
      return;
    }

    int packed = readByte();
    hasLocalColorTable = (packed & 0x80) != 0; //1 - local color table?
    localColorTableSize = (int) Math.pow(2, (packed & 0x07) + 1);
    // 3 - sort flag
    // 4-5 - reserved
    // 3 bits : table size

    interlaced = (packed & 0x40) != 0; // 2 - interlace flag
    if (hasLocalColorTable) {
      // read table
      localColorTable = readColorTable(localColorTableSize);
      activeColorTable = localColorTable;
    } else {
      activeColorTable = globalColorTable; // make global table active
      // Without a local table, a background index equal to the transparent index makes the
      // background 0, the same value transparent pixels get.
      if (backgroundColorIndex == transparentColorIndex) {
        backgroundColor = 0;
      }
    }

    if (activeColorTable == null) {
      status = STATUS_FORMAT_ERROR;
      return;
    }

    if (hasTransparency
        && (transparentColorIndex < 0 || transparentColorIndex >= activeColorTable.length)) {
      status = STATUS_FORMAT_ERROR;
      return;
    }

    // The table array is shared across images, so the real transparent color is saved here and
    // written back after composing.
    int save = 0;
    if (hasTransparency) {
      save = activeColorTable[transparentColorIndex];
      activeColorTable[transparentColorIndex] = 0; // set transparent color if specified
    }

    if (!hasError()) {
      decodeImageData(); // decode pixel data
      // Consumes any sub-blocks left after LZW stopped, through the zero-length terminator, so
      // readContents() resumes at the next block code.
      skipBlocks();

      if (!hasError()) {
        // Must come before composeFrame(), which relies on the updated count for disposal method
        // 3.
        frameCount++;
        composeFrame();

        // scale down frames larger than 2048 px
        if (currentBitmap != null) {
          int width = this.width;
          int height = this.height;
          // Example: a 4096x1000 screen gives scale 2.0 and a stored 2048x500 frame; only the
          // stored bitmap shrinks, while the width and height fields keep the screen size, so
          // composeFrame() scales it back up next time.
          int dim = Math.max(width, height);
          if (dim > 2048) {
            float scale = 1.0f;
            if (width == dim) {
              scale = (float) width / 2048;
              height = (int) (height / scale);
              width = 2048;
            } else {
              scale = (float) height / 2048;
              width = (int) (width / scale);
              height = 2048;
            }

            Bitmap dst = Bitmap.createScaledBitmap(currentBitmap, width, height, true);
            if (dst != currentBitmap) {
              currentBitmap.recycle();
              currentBitmap = dst;
            }
          }
        }

        frames.addElement(new GifFrame(currentBitmap, delay)); // add image to frame list
        if (hasTransparency) {
          activeColorTable[transparentColorIndex] = save;
        }
        // Must run after the frame is stored, because it snapshots this image's rectangle, bitmap
        // and disposal for the next composition.
        resetFrame();
      }
    }
  }

  // Reads Logical Screen Descriptor
  protected void readLogicalScreen() {
    width = readShort();
    height = readShort();
    // Dimensions must be positive and their product must fit an int, since composeFrame()
    // allocates width*height ints.
    if (width <= 0 || height <= 0 || (long) width * height > Integer.MAX_VALUE) {
      status = STATUS_FORMAT_ERROR;
    }
    int packed = readByte();
    hasGlobalColorTable = (packed & 0x80) != 0; // 1 : global color table flag
    // 2-4 : color resolution
    // 5 : GCT sort flag
    globalColorTableSize = 2 << (packed & 7); // 6-8 : GCT size
    backgroundColorIndex = readByte(); // background color index
    pixelAspectRatio = readByte(); // pixel aspect ratio
  }

  // Reads Netscape extension to obtain looping information
  protected void readNetscapeExtension() {
    // Reads sub-blocks until the terminator; one whose first byte is 1 carries a little-endian
    // loop count, so bytes 1, 0x05, 0x00 give 5.
    do {
      readBlock();
      if (block[0] == 1) {
        // loop count sub-block
        int b1 = ((int) block[1]) & 0xff;
        int b2 = ((int) block[2]) & 0xff;
        loopCount = (b2 << 8) | b1;
      }
    } while ((blockSize > 0) && !hasError());
  }

  protected int readShort() {
    // read 16-bit value, LSB first
    return readByte() | (readByte() << 8);
  }

  // Resets frame state for reading next image.
  protected void resetFrame() {
    // Copies this image's disposal, rectangle, bitmap and background into the previous fields,
    // then clears the graphic control values so an image without its own extension starts from
    // defaults.
    lastDisposalMethod = disposalMethod;
    previousX = frameX;
    previousY = frameY;
    previousWidth = frameWidth;
    previousHeight = frameHeight;
    previousBitmap = currentBitmap;
    previousBackgroundColor = backgroundColor;

    disposalMethod = 0;
    hasTransparency = false;
    delay = 0;
    localColorTable = null;
  }

  // Skips variable length blocks up to and including
  // next zero length block.
  protected void skipBlocks() {
    // Stops at the zero-length terminator or on error; at end of stream blockSize is -1, which
    // also ends the loop.
    do {
      readBlock();
    } while ((blockSize > 0) && !hasError());
  }

  // Main file parser. Reads GIF content blocks.
  protected void readContents() {
    // read GIF file content blocks
    boolean done = false; // set to true to stop reading blocks
    // Loops until the trailer or the first error; at end of stream readByte() returns -1, which
    // reaches the default branch and sets a format error.
    while (!(done || hasError())) {
      int code = readByte();
      switch (code) {
      case 0x2C: // image separator
        readFrame();
        break;

      case 0x21: // extensions
        code = readByte();
        switch (code) {
        case 0xf9: // Graphic Control Extension
          readGraphicControl();
          break;

        case 0xff: // Application Extension
          readBlock();
          // The first sub-block holds the 11-byte application identifier, compared with
          // NETSCAPE2.0 to find looping data.
          String app = "";
          for (int i = 0; i < 11; i++) {
            app += (char) block[i];
          }
          if (app.equals("NETSCAPE2.0")) {
            readNetscapeExtension();
          } else {
            skipBlocks(); // don't care
          }
          break;

        default: // Plain Text, Comment and other extensions
          skipBlocks();
          break;
        }
        break;

      case 0x3b:
        done = true;
        break; // terminator

      default:
        status = STATUS_FORMAT_ERROR;
        break;
      }
    }
  }

  // Reads Graphics Control Extension values
  protected void readGraphicControl() {
    // Fixed layout: size byte, packed flags, a 2-byte delay in hundredths of a second, transparent
    // index, terminator.
    readByte(); // block size
    int packed = readByte(); // packed fields
    // Example: packed 0x09 gives disposal (0x08 >> 2) = 2, and bit 0 turns transparency on.
    disposalMethod = (packed & 0x1c) >> 2; // 3 bits
    if (disposalMethod == 0) {
      disposalMethod = 1; // elect to keep old image if discretionary
    }
    hasTransparency = (packed & 1) != 0;
    // Hundredths become milliseconds, so a stored delay of 5 becomes 50.
    delay = readShort() * 10; // delay in milliseconds
    transparentColorIndex = readByte();
    readByte(); // block terminator
  }

  /*
   * Default constructor
   */
  public GifDecoder() {
  }
}
