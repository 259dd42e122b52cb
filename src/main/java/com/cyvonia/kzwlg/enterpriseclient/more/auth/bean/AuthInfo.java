/*
 * Serializable holder for one enterprise authentication record: a state, an enterprise type,
 * instruction text, and optional detail objects. ApplyEnAuthInfoTask reads enType to decide which
 * details go into a request. Type 1 uses selfemployed, and type 2 uses company and, optionally,
 * corporation.
 */
package com.cyvonia.kzwlg.enterpriseclient.more.auth.bean;

import java.io.Serializable;

public class AuthInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = -8823779092594152763L;

    private int state;
    /**
     * ApplyEnAuthInfoTask's submitAuthInfo accepts only 1 or 2 here and rejects any other value
     * before sending anything.
     */
    private int enType;
    private String instruction;
    private PreVerEn preVerEn;
    private Selfemployed selfemployed;
    private Company company;
    private Corporation corporation;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getEnType() {
        return enType;
    }

    public void setEnType(int enType) {
        this.enType = enType;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public PreVerEn getPreVerEn() {
        return preVerEn;
    }

    public void setPreVerEn(PreVerEn preVerEn) {
        this.preVerEn = preVerEn;
    }

    public Selfemployed getSelfemployed() {
        return selfemployed;
    }

    public void setSelfemployed(Selfemployed selfemployed) {
        this.selfemployed = selfemployed;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public Corporation getCorporation() {
        return corporation;
    }

    public void setCorporation(Corporation corporation) {
        this.corporation = corporation;
    }


}
