/*
 * Holds the user's id, name and password plus further text and number values in one process-wide
 * instance, persisted as a 13-entry list through the inherited loadSplits and saveSplits. save
 * writes the entries in a fixed order and load reads them back by the same positions, so the two
 * must change together. The three int fields are stored as decimal text and parsed back. The
 * constructor sets the file name and font that the base class uses.
 */
package com.sybedex.mitfahrer;

import android.content.Context;

import com.sybedex.util.GTRModel;

import java.io.FileNotFoundException;

public class MModel extends GTRModel {

    /**
     * Callers append a task= query string directly, which is why the address ends with the
     * question mark.
     */
    public static String weburl = "http://www.rideshare-portal.example/app/app.php?";

    /**
     * Created lazily on the first getInstance call; synchronized so two threads cannot each create
     * their own instance.
     */
    private static MModel instance;
    public static synchronized MModel getInstance() {
        if (instance == null) instance = new MModel();
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the model.
     */
    private MModel() {
        iniFileName = "mitfahrer.ini";
        FONTTYPE = "PT_Sans-Web-Regular.ttf";
    }


    /**
     * Stays empty until login or registration stores the server-assigned id; OptionsActivity
     * checks for empty here to decide whether it also clears the name.
     */
    private String mId = "";
    private String name = "";
    private String password = "";
    private String zeitpunkt = "";
    private String land = "";
    private String von = "";
    private String nach = "";
    private String kontakt = "";
    private String kosten = "";
    private String details = "";
    private int maxmitfahrer=0;
    private int prafixid=0;
    /**
     * OptionsActivity offers its remove-ads button only while this is 0.
     */
    private int noAds = 0;

    public int getNoAds() {
        return noAds;
    }

    public void setNoAds(int noAds) {
        this.noAds = noAds;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getZeitpunkt() {
        return zeitpunkt;
    }

    public void setZeitpunkt(String zeitpunkt) {
        this.zeitpunkt = zeitpunkt;
    }

    public String getLand() {
        return land;
    }

    public void setLand(String land) {
        this.land = land;
    }

    public String getVon() {
        return von;
    }

    public void setVon(String von) {
        this.von = von;
    }

    public String getNach() {
        return nach;
    }

    public void setNach(String nach) {
        this.nach = nach;
    }

    public String getKontakt() {
        return kontakt;
    }

    public void setKontakt(String kontakt) {
        this.kontakt = kontakt;
    }

    public String getKosten() {
        return kosten;
    }

    public void setKosten(String kosten) {
        this.kosten = kosten;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public int getMaxmitfahrer() {
        return maxmitfahrer;
    }

    public void setMaxmitfahrer(int maxmitfahrer) {
        this.maxmitfahrer = maxmitfahrer;
    }

    public int getPrafixid() {
        return prafixid;
    }

    public void setPrafixid(int prafixid) {
        this.prafixid = prafixid;
    }

    /**
     * Positions mirror save: 0 to 2 are id, name and password, 3 to 9 the other texts, 10 to 12
     * the ints. An empty result leaves all current values unchanged.
     */
    @Override
    public void load(Context ctx) throws FileNotFoundException {
        String splits[] = loadSplits(ctx);

        if (splits.length > 0) {
            mId = splits[0];
            name = splits[1];
            password = splits[2];
            zeitpunkt = splits[3];
            land = splits[4];
            von = splits[5];
            nach = splits[6];
            kontakt = splits[7];
            kosten = splits[8];
            details = splits[9];
            maxmitfahrer = Integer.parseInt(splits[10]);
            prafixid = Integer.parseInt(splits[11]);
            noAds = Integer.parseInt(splits[12]);
        }
    }

    /**
     * The ints are turned into text by concatenation so every entry is a string; this order
     * defines the positions load reads.
     */
    @Override
    public void save(Context ctx) throws FileNotFoundException {
        saveSplits(ctx,
            new String[] {
                mId,
                name,
                password,
                zeitpunkt,
                land,
                von,
                nach,
                kontakt,
                kosten,
                details,
                ""+maxmitfahrer,
                ""+prafixid,
                ""+noAds
            }
        );
    }
}
