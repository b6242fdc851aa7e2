/*
 * Holds one store read from a JSON object, placed on a map cluster by its coordinates. Its
 * constructor reads every field at once, so later code sees immutable data, except the distance.
 * setDistance measures the great-circle distance from a given point and keeps it until the next
 * call. The clustering library uses getPosition, getTitle and getSnippet to draw and label the
 * store's marker.
 */
package oggetti;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.google.maps.android.clustering.ClusterItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store, built from one object of the store server's reply. A JSON null reads as the text
 * "null".
 */
public class Negozio implements ClusterItem {

    /**
     * Every field but the distance is set once, in the constructor.
     */
    private final int id;
    private final String description;
    private final String sottotitolo;
    private final String address;
    private final String cap;
    private final String city;
    private final String phone;
    private final String fax;
    private final String opens;
    private final String img;
    private final double lat;
    private final double lng;
    /**
     * Metres from the point last given to setDistance.
     */
    private double distance;

    /**
     * Each key must be present or a JSONException is thrown and no store is built; numbers stored
     * as text are accepted by getInt and getDouble.
     */
    public Negozio(JSONObject obj) throws JSONException {
        id = obj.getInt("id");
        description = obj.getString("description");
        sottotitolo = obj.getString("sottotitolo");
        address = obj.getString("address");
        cap = obj.getString("cap");
        city = obj.getString("city");
        phone = obj.getString("phone");
        fax = obj.getString("fax");
        opens = obj.getString("opens");
        img = obj.getString("img");
        lat = obj.getDouble("lat");
        lng = obj.getDouble("lng");
    }

    /**
     * A new LatLng on each call, built from the stored coordinates.
     */
    public LatLng convertToMarker() {
        return new LatLng(lat, lng);
    }

    /**
     * Metres along the Earth's surface from the given point; until this is called the distance
     * stays 0.
     */
    public void setDistance(LatLng from) {
        distance = SphericalUtil.computeDistanceBetween(from, convertToMarker());
    }

    public double getDistance() {
        return distance;
    }

    /**
     * The point the clustering library places and groups this item by.
     */
    @Override
    public LatLng getPosition() {
        return convertToMarker();
    }

    /**
     * The description doubles as the marker title, so a store marker is never untitled unless the
     * description is missing.
     */
    @Override
    public String getTitle() {
        return description;
    }

    /**
     * The address is used as the marker snippet.
     */
    @Override
    public String getSnippet() {
        return address;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getSottotitolo() {
        return sottotitolo;
    }

    public String getAddress() {
        return address;
    }

    public String getCap() {
        return cap;
    }

    public String getCity() {
        return city;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getOpens() {
        return opens;
    }

    public String getImg() {
        return img;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
