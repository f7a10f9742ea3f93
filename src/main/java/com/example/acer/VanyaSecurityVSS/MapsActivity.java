/*
 * Shows a map with one marker titled Visit at the point given by the Latitude and Longitude
 * extras, zoomed to level 15. onCreate parses the point and asks the fragment for its map
 * asynchronously; onMapReady runs later and uses the stored point.
 */
package com.example.acer.VanyaSecurityVSS;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    LatLng visitPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Both extras must be decimal strings. A missing or non-numeric one makes parseDouble
        // throw in onCreate.
        visitPoint = new LatLng(Double.parseDouble(getIntent().getStringExtra("Latitude")), Double.parseDouble(getIntent().getStringExtra("Longitude")));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.addMarker(new MarkerOptions().position(visitPoint).title("Visit"));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(visitPoint, 15));
    }
}
