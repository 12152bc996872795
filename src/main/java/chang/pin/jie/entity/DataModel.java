/*
 * LitePal-backed record holding an image string and a title.
 */
package chang.pin.jie.entity;

import org.litepal.crud.LitePalSupport;

public class DataModel extends LitePalSupport {



    // 一、基本属性
    public String image;
    public String title;
}
