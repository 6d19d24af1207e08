/*
 * Lets the user pick a location by moving a Google map and then tapping a label; the camera target
 * is returned as the double extras "lat" and "lng" with RESULT_OK. Location permission is
 * requested in onCreate and again when the map becomes ready if it is still missing. The
 * my-location layer is enabled once permission is granted. The camera is first moved to
 * MainInfo.lat/MainInfo.lng. The pin image and label switch state while the camera moves.
 */
package ir.rallevan.amatisco;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

public class ActivityMap extends FragmentActivity implements View.OnClickListener {

    String name , id;
    private FusedLocationProviderClient fusedLocationClient;
    ImageView imgSelect;
    TextView txtSelect;
    ProgressBar progressBar;
    GoogleMap map;
    Double lat , lng;
    LatLng position;
    /**
     * Set only in onMapReady; every use of map is guarded by it, because map is null until that
     * callback runs.
     */
    private boolean maprdy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        imgSelect = findViewById(R.id.select);
        txtSelect = findViewById(R.id.select_text);
        progressBar = findViewById(R.id.myprogressBar);
        imgSelect.setOnClickListener(this);
        txtSelect.setOnClickListener(this);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        id=getIntent().getStringExtra("id");
        name =getIntent().getStringExtra("name");
        // A missing extra makes parseDouble throw a NullPointerException and bad text throws a
        // NumberFormatException; both fall back to 0.0.
        try {
            lat =Double.parseDouble(getIntent().getStringExtra("lat"));
            lng =Double.parseDouble(getIntent().getStringExtra("lng"));
        }catch (Exception r){
            lat = 0.0;
            lng = 0.0;
        }
        // Both permissions are requested only when neither is granted. Request code 101 is the one
        // matched in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 101);

        }
        PrepareMap();

    }
    private void PrepareMap(){
        SupportMapFragment mapFragment =(SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fr_map);
        // The map arrives later through this callback, after onCreate has returned.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                maprdy = true;
                map = googleMap;
                map.clear();
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ActivityMap.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);

                }else{
                    // Reached only when a location permission is held, which setMyLocationEnabled
                    // requires.
                    map.setMyLocationEnabled(true);
                }
                // When movement starts the label is hidden and the moving-pin image is shown. When
                // the camera is idle they are restored, so the label can only be tapped while the
                // map is still.
                map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                    @Override
                    public void onCameraMoveStarted(int i) {
                        txtSelect.setVisibility(View.GONE);
                        imgSelect.setImageResource(R.mipmap.select_pin_moving);
                    }
                });
                map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                    @Override
                    public void onCameraIdle() {
                        txtSelect.setVisibility(View.VISIBLE);
                        imgSelect.setImageResource(R.mipmap.select_pin);
                    }
                });
                getLastLocation();
            }
        });
    }
    private void getLastLocation() {
        // Because maprdy is already true when this runs from onMapReady, the camera animates to
        // the MainInfo coordinates at zoom 17 and the method returns. The fused-location lookup
        // runs only when permission is granted before the map is ready.
        position = new LatLng(MainInfo.lat, MainInfo.lng);
        if(maprdy){
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
            return;
        }
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Without a last known fix the method falls back to the MainInfo
                        // coordinates at zoom 17; a device fix uses zoom 16. If the map is still
                        // not ready, only position is updated.
                        if (location != null) {
                            Toast.makeText(getApplicationContext(), "لطفا صبر کنید ... ", Toast.LENGTH_SHORT).show();
                            position = new LatLng(location.getLatitude(), location.getLongitude());
                            if (maprdy) {
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
                            }
                        } else {

                            position = new LatLng(MainInfo.lat, MainInfo.lng);
                            if (maprdy) {
                                map.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
                            }
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            // Only the first result is checked, which matches fine location in the order it was
            // requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (maprdy)
                    map.setMyLocationEnabled(true);
                getLastLocation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the text label picks a location, once the map is ready. The pin image is registered
        // but ignored here.
        if(v.getId() ==R.id.select_text && maprdy){
            ChangeLocation();
        }
    }
    /**
     * Reads the map's current camera target and returns its latitude and longitude as doubles, not
     * as the strings this activity receives.
     */
    private void ChangeLocation(){
        Intent intent =new Intent();
        intent.putExtra("lat" ,map.getCameraPosition().target.latitude);
        intent.putExtra("lng" ,map.getCameraPosition().target.longitude);
        setResult(RESULT_OK , intent);
        finish();

    }
}
