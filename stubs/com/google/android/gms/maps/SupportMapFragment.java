/*
 * Places marker dots linearly around the camera target, unlike the Google Maps renderer, which
 * draws tiles in a Mercator projection.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which is not served here: a plain
 * renderer that keeps the markers and the camera and draws them on a map-coloured area.
 */
public class SupportMapFragment extends Fragment {

    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        return mapView;
    }

    /** Hands the map over on the main loop, once this fragment's view exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mapView == null) {
                    new Handler(Looper.getMainLooper()).post(this);
                } else {
                    callback.onMapReady(mapView.map);
                }
            }
        });
    }

    /** Draws each marker as a dot around the camera target; a tap on one opens its info window. */
    static final class MapView extends View {
        final GoogleMap map = new GoogleMap(this);
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(170, 211, 223));
        }

        private float[] toScreen(LatLng p) {
            double scale = 256 * Math.pow(2, map.cameraZoom) / 360.0;
            return new float[]{
                    (float) (getWidth() / 2.0 + (p.longitude - map.cameraTarget.longitude) * scale),
                    (float) (getHeight() / 2.0 - (p.latitude - map.cameraTarget.latitude) * scale * 1.6)};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (Marker marker : map.markers) {
                float[] xy = toScreen(marker.getPosition());
                paint.setColor(Color.HSVToColor(new float[]{marker.getHue(), 1f, 0.9f}));
                canvas.drawCircle(xy[0], xy[1], 12, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A tap within 24 pixels of a dot calls the info window click listener directly, with
            // no info window shown first; all touches are consumed, so the map never pans or
            // zooms.
            if (event.getAction() == MotionEvent.ACTION_UP && map.infoWindowClickListener != null) {
                for (Marker marker : map.markers) {
                    float[] xy = toScreen(marker.getPosition());
                    if (Math.hypot(xy[0] - event.getX(), xy[1] - event.getY()) < 24) {
                        map.infoWindowClickListener.onInfoWindowClick(marker);
                        return true;
                    }
                }
            }
            return true;
        }
    }
}
