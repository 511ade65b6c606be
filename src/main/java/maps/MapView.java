package maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cyratia.stracks.sTracksRoot;

import geo.SrtmMatrix;

import java.io.File;
import java.util.ArrayList;

/**
 * Map of square tiles of 256 pixels in web Mercator, zoom levels 0 to 18. Tiles are kept per zoom
 * level in the maps folder as zoom/x/y.png and fetched from tileSource + "/zoom/x/y.png"; map type n
 * other than 0 has its own, the folder and the path with n added (maps1, tiles1). A tile
 * not in the folder is drawn grey, the track's points over the tiles as a red line. The map's
 * rotation is the view's own.
 */
public class MapView extends View {

    static final int TILE_SIZE = 256;
    static final int MAX_ZOOM = 18;

    final File mapsDir;
    final String tileSource;
    final Paint paint = new Paint();
    final Handler handler = new Handler(Looper.getMainLooper());
    final ArrayList<Runnable> readyTasks = new ArrayList<>();
    /** The track drawn over the tiles; its owner adds to it while holding its lock. */
    public ArrayList<Location> track = new ArrayList<>();
    int zoomLevel = 14;
    double centerLatitude = 0.0;
    double centerLongitude = 0.0;

    public MapView(Context context, File mapsDir, String tileSource) {
        super(context);
        this.mapsDir = mapsDir;
        this.tileSource = tileSource;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int level) {
        zoomLevel = Math.max(0, Math.min(MAX_ZOOM, level));
    }

    /**
     * Centres the map on location and turns it by rotation degrees; zoom -1 keeps the zoom level.
     */
    public void centerOn(Location location, int zoom, int rotation) {
        centerLatitude = location.getLatitude();
        centerLongitude = location.getLongitude();
        if (zoom >= 0) {
            setZoomLevel(zoom);
        }
        setRotation(rotation);
        postInvalidate();
    }

    /**
     * Centres the map on location at zoom level zoom.
     */
    public void zoomTo(Location location, int zoom) {
        centerLatitude = location.getLatitude();
        centerLongitude = location.getLongitude();
        setZoomLevel(zoom);
        postInvalidate();
    }

    /**
     * Runs task on the UI thread once the map has been drawn again.
     */
    public void runWhenReady(Runnable task) {
        synchronized (readyTasks) {
            readyTasks.add(task);
        }
        postInvalidate();
    }

    /**
     * The location shown at the pixel in row and column of the view.
     */
    public Location locationAt(int row, int column) {
        double worldSize = (double) TILE_SIZE * (1 << zoomLevel);
        double x = (centerLongitude + 180.0) / 360.0 * worldSize + column - getWidth() / 2.0;
        double y = mercatorY(centerLatitude) * worldSize + row - getHeight() / 2.0;
        Location location = new Location("map");
        location.setLongitude(x / worldSize * 360.0 - 180.0);
        location.setLatitude(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / worldSize)))));
        return location;
    }

    /**
     * Downloads the count tiles of zoom level zoom that lie under the centre tile of the level they
     * are counted from (count = 4^n for n levels down: a block of 2^n by 2^n tiles); tiles already
     * there are kept. Runs on the caller's thread.
     */
    public void loadTiles(int zoom, int count) {
        int tiles = 1 << zoom;
        // side is a power of two, so "& -side" rounds down to the block; a count of 0 fetches nothing.
        int side = (int) Math.sqrt(count);
        int left = (int) ((centerLongitude + 180.0) / 360.0 * tiles) & -side;
        int top = (int) (mercatorY(centerLatitude) * tiles) & -side;
        for (int y = top; y < top + side && y < tiles; y++) {
            for (int x = left; x < left + side && x < tiles; x++) {
                loadTile(zoom, x, y);
            }
        }
        postInvalidate();
    }

    /**
     * Downloads the tile unless it is stored already; it is fetched like an SRTM file, by its
     * file name, from the tile source's folder of its zoom level and column.
     */
    void loadTile(int zoom, int x, int y) {
        File file = tileFile(zoom, x, y);
        if (!file.exists()) {
            new SrtmMatrix().download(file, tileSource + type() + "/" + zoom + "/" + x);
        }
    }

    File tileFile(int zoom, int x, int y) {
        return new File(mapsDir + type(), zoom + "/" + x + "/" + y + ".png");
    }

    /**
     * The app's map type (getCurrentMode) as it is added to the maps folder's name and the tile
     * source's path: nothing for type 0, else its number.
     */
    String type() {
        int mode = ((sTracksRoot) getContext()).getCurrentMode();
        return mode == 0 ? "" : String.valueOf(mode);
    }

    /**
     * From 0 at the north edge to 1 at the south edge of the Mercator map.
     */
    static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return (1.0 - Math.log(Math.tan(rad) + 1.0 / Math.cos(rad)) / Math.PI) / 2.0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int tiles = 1 << zoomLevel;
        double left = (centerLongitude + 180.0) / 360.0 * tiles * TILE_SIZE - getWidth() / 2.0;
        double top = mercatorY(centerLatitude) * tiles * TILE_SIZE - getHeight() / 2.0;
        paint.setColor(Color.LTGRAY);
        for (int y = (int) Math.floor(top / TILE_SIZE); y * TILE_SIZE < top + getHeight(); y++) {
            for (int x = (int) Math.floor(left / TILE_SIZE); x * TILE_SIZE < left + getWidth(); x++) {
                if (y < 0 || y >= tiles) {
                    continue;
                }
                float tileLeft = (float) (x * TILE_SIZE - left);
                float tileTop = (float) (y * TILE_SIZE - top);
                Bitmap tile = BitmapFactory.decodeFile(tileFile(zoomLevel, ((x % tiles) + tiles) % tiles, y).getPath());
                if (tile != null) {
                    canvas.drawBitmap(tile, null, new RectF(tileLeft, tileTop, tileLeft + TILE_SIZE, tileTop + TILE_SIZE), null);
                } else {
                    canvas.drawRect(tileLeft, tileTop, tileLeft + TILE_SIZE - 1, tileTop + TILE_SIZE - 1, paint);
                }
            }
        }
        paint.setColor(Color.RED);
        paint.setStrokeWidth(4);
        synchronized (track) {
            for (int i = 1; i < track.size(); i++) {
                Location a = track.get(i - 1);
                Location b = track.get(i);
                canvas.drawLine((float) ((a.getLongitude() + 180.0) / 360.0 * tiles * TILE_SIZE - left),
                        (float) (mercatorY(a.getLatitude()) * tiles * TILE_SIZE - top),
                        (float) ((b.getLongitude() + 180.0) / 360.0 * tiles * TILE_SIZE - left),
                        (float) (mercatorY(b.getLatitude()) * tiles * TILE_SIZE - top), paint);
            }
        }
        synchronized (readyTasks) {
            for (Runnable task : readyTasks) {
                handler.post(task);
            }
            readyTasks.clear();
        }
    }
}
