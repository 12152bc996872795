package chang.pin.jie.entity;

import org.litepal.crud.LitePalSupport;

public class YouxiModel extends LitePalSupport {



    // 一、基本属性
    public String sysId,title;
    public String yunyingshang;//运营商
    public String type;//横屏，竖屏
    public String biaoqian;
    public String huamian;//画面
    public String score;//评分
    public String renqi;//人气
    public String image;//图片

}
