/*
 * Holds one competition as four Strings with accessors. The three-argument constructor fills name,
 * id and nameDown but leaves cFK null until setcFK runs.
 */
package com.sydarix.objects;

public class ObjectComepetition {

    private String name, id, nameDown, cFK;

    public ObjectComepetition() {
        super();
    }

    public ObjectComepetition(String name, String id, String nameDown) {
        super();
        this.name = name;
        this.id = id;
        this.nameDown = nameDown;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameDown() {
        return nameDown;
    }

    public void setNameDown(String nameDown) {
        this.nameDown = nameDown;
    }

    /**
     * Here cFK is a String, while ObjectLiveMatch keeps a field of the same name as an int, so
     * matching the two needs a conversion.
     */
    public String getcFK() {
        return cFK;
    }

    public void setcFK(String cFK) {
        this.cFK = cFK;
    }

}
