/*
 * Static drawing and resource helpers shared by the game. The drawing calls choose between plain
 * drawImage and Graphics.drawRegion by the configuration's low-memory flag. Images come from a
 * cache keyed by resource path. On a miss, loadImage decodes an XOR-keyed resource in debug mode
 * or otherwise loads the file directly, then stores the result for later calls. clearCache drops
 * every entry, so the next load reads the resource again.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * 取图帮助类
 */
public class ImageUtil {
	static {
		// Font lookups whose results are discarded, run once when the class loads.
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
	}

	public static final Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private static Random random = new Random();

	public static int randomInt(int min, int max) {
		if (min < 0 || max < 0 || min > max) {
			new IllegalArgumentException();
		}

		if (min == max) {
			return min;
		}

		// Example: min 0 and max 2 give nextInt() % 3 in -2..2, whose absolute value plus 0 lies
		// in 0..2.
		return Math.abs(random.nextInt() % (max - min + 1)) + min;
	}

	/* 画图相关 */
	public static void drawRegion(Graphics g, Image image, int xSrc, int ySrc, int width, int height, int transform, int xDest, int yDest, int anchor) {
		// The low-memory path imitates drawRegion. It clips to the destination rectangle and draws
		// the whole image shifted so that (xSrc, ySrc) lands at the clip's corner. transform plays
		// no part here.
		if (GameConfig.getInstance().isLowMemory()) {
			int oldClipX = g.getClipX();
			int oldClipY = g.getClipY();
			int oldClipWidth = g.getClipWidth();
			int oldClipHeight = g.getClipHeight();

			// 计算首绘坐标
			switch (anchor) {
			// 居中
			case Graphics.VCENTER | Graphics.HCENTER:
				xDest -= (width / 2);
				yDest -= (height / 2);
				break;
			case Graphics.VCENTER | Graphics.LEFT:
				yDest -= (height / 2);
				break;
			case Graphics.VCENTER | Graphics.RIGHT:
				xDest -= width;
				yDest -= (height / 2);
				break;
			// 上边
			case Graphics.TOP | Graphics.HCENTER:
				xDest -= (width / 2);
				break;
			case Graphics.TOP | Graphics.RIGHT:
				xDest -= width;
				break;
			// 下边
			case Graphics.BOTTOM | Graphics.HCENTER:
				xDest -= (width / 2);
				yDest -= height;
				break;
			case Graphics.BOTTOM | Graphics.LEFT:
				yDest -= height;
				break;
			case Graphics.BOTTOM | Graphics.RIGHT:
				xDest -= width;
				yDest -= height;
				break;
			// TOP|LEFT and any other combination leave the coordinates as given.
			default:
				break;
			}
			// Destination is now the top-left corner; for example, BOTTOM|HCENTER with width 30
			// and height 40 at (100, 200) became (85, 160).
			g.setClip(xDest, yDest, width, height);
			g.drawImage(image, xDest - xSrc, yDest - ySrc, 0);
			// Restores the caller's clip so later drawing is not confined to this region.
			g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);

		} else {
			g.drawRegion(image, xSrc, ySrc, width, height, transform, xDest, yDest, anchor);
		}
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
		if (GameConfig.getInstance().isLowMemory()) {
			g.drawImage(img, x, y, anchor);
		} else {
			// Full-image drawRegion with no transform, anchored the same way drawImage would be.
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
		}
	}

	public static final boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}

	public static final void clearScreen(Graphics g, int color) {
		g.setColor(color);
		// The clip is reset to the full screen so the fill covers everything; both the clip and
		// the colour stay set afterwards.
		g.setClip(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
		g.fillRect(0, 0, GameConfig.getInstance().getScreenWidth(), GameConfig.getInstance().getScreenHeight());
	}

	private static byte[] readResource(String fileName) {
		byte[] data;
		// The absolute resource path is resolved through String's class.
		InputStream in = fileName.getClass().getResourceAsStream(fileName);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reads one byte at a time until read returns -1; an IOException becomes a
		// RuntimeException naming the file.
		for (;;) {
			int delta;
			try {
				delta = in.read();
			} catch (IOException e) {
				throw new RuntimeException(new StringBuffer("[").append(fileName).append("]没找到").append(e.getMessage()).toString());
			}
			if (delta < 0) {
				break;
			}
			out.write(delta);
		}
		data = out.toByteArray();
		return data;
	}

	private static final Hashtable imageCache = new Hashtable(2);

	/**
	 * Holds the image most recently returned by fetchImage.
	 */
	private static Image lastImage = null;

	public static final Image loadImage(String name) {
		return fetchImage(imageCache, name, GameConfig.getInstance().isDebugMode());
	}

	private static Image fetchImage(Hashtable cache, String drawable, boolean debug) {
		Image image;
		lastImage = (Image) (cache.get(drawable));

		if (lastImage == null) {
			if (debug) {
				String path = drawable;
				byte[] imgSrc = readResource(drawable);
				// 前4字节为异或密钥
				byte[] key = new byte[4];
				System.arraycopy(imgSrc, 0, key, 0, key.length);
				byte[] realData = imgSrc;
				int shift = 4;
				realData = imgSrc;
				int dwDataOffset = shift;
				int dwDataLength = imgSrc.length - shift;
				int dwKeyLength = key.length;
				int dwLoop = dwDataLength / dwKeyLength;
				int dwSuffix = dwDataLength % dwKeyLength;

				int i = 0, j = 0;
				// XORs the bytes after the key in place, cycling through the four key bytes. For
				// example, 10 bytes in total leave 6 data bytes: bytes 4 to 7 use key[0..3], and
				// the suffix loop XORs bytes 8 and 9 with key[0] and key[1].
				for (i = 0; i < dwLoop; ++i) {
					for (j = 0; j < dwKeyLength; ++j) {
						realData[dwDataOffset + i * dwKeyLength + j] = (byte) (realData[dwDataOffset + i * dwKeyLength + j] ^ key[j]);
					}
				}

				if (dwSuffix > 0) {
					for (i = 0; i < dwSuffix; ++i) {
						realData[dwDataOffset + dwLoop * dwKeyLength + i] = (byte) (realData[dwDataOffset + dwLoop * dwKeyLength + i] ^ key[i]);
					}
				}
				// Builds the image from the decoded bytes, skipping the four-byte key prefix.
				lastImage = Image.createImage(imgSrc, key.length, imgSrc.length - key.length);
				cache.put(drawable, lastImage);
				// Falls back to loading the file by name; if that also fails, null is cached under
				// the path.
				if (lastImage == null) {
					try {
						lastImage = Image.createImage(drawable);
					} catch (IOException e) {
						System.out.println(new StringBuffer("找不到文件[").append(drawable).append("]").toString());
					}
					cache.put(path, lastImage);
				}
			} else {
				// For a missing file, a message is printed, nothing is cached and null is
				// returned, so the next call tries again.
				try {
					lastImage = Image.createImage(drawable);
					cache.put(drawable, lastImage);
				} catch (IOException e) {
					System.out.println(new StringBuffer("找不到文件[").append(drawable).append("]").toString());
				}
			}
		}
		image = lastImage;
		return image;
	}

	public static final void clearCache() {
		imageCache.clear();
	}
}
