/*
 * Models order quoting data: an overall status, a list of order details, a list of followed
 * drivers, flags for automatic bidding, trade type and one-price mode, and a quote countdown. Each
 * details entry holds route, timing, distance, pricing, tax and carrier fields, plus showList
 * lines of display text. Accessors differ by field. Many map null or empty to "", the countdowns
 * default to "0" and ignore empty updates, and several fields are plain pass-throughs that can
 * return null.
 */
package com.brinevan.logistics.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NewGetGrabOrderInfoData extends BaseData {

    /**
     * A raw pass-through like autoBiddingFlag and isOnePrice below, so each can read null when
     * absent.
     */
    private String status;
    /**
     * Neither list is initialised here, so both getters return null until their setters run.
     */
    private List<details> grabOrders;
    private List<attentionDriver> attentionDriver;

    private String autoBiddingFlag;
    private String tradeType;
   private String isOnePrice;

    public String getIsOnePrice() {
        return isOnePrice;
    }

    public void setIsOnePrice(String isOnePrice) {
        this.isOnePrice = isOnePrice;
    }

    private String restTime;//报价倒计时

    public String getAutoBiddingFlag() {
        return autoBiddingFlag;
    }

    public void setAutoBiddingFlag(String autoBiddingFlag) {
        this.autoBiddingFlag = autoBiddingFlag;
    }

    public List<NewGetGrabOrderInfoData.attentionDriver> getAttentionDriver() {
        return attentionDriver;
    }

    /**
     * Stores the given list reference directly, so later changes to that list show through this
     * object.
     */
    public void setAttentionDriver(List<NewGetGrabOrderInfoData.attentionDriver> attentionDriver) {
        this.attentionDriver = attentionDriver;
    }

    public List<NewGetGrabOrderInfoData.details> getGrabOrders() {
        return grabOrders;
    }

    public void setGrabOrders(List<NewGetGrabOrderInfoData.details> grabOrders) {
        this.grabOrders = grabOrders;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }



    /**
     * Reads as "" when unset, and the setter stores "" for empty input, so both paths agree.
     */
    public String getTradeType() {
        return !TextUtils.isEmpty(tradeType) ? tradeType : "";
    }

    public void setTradeType(String tradeType) {
        if (!TextUtils.isEmpty(tradeType)) {
            this.tradeType = tradeType;
        }
        else {
            this.tradeType = "";
        }
    }


    /**
     * Defaults to "0" instead of "", so a fresh object reports a countdown of "0".
     */
    public String getRestTime() {
        return !TextUtils.isEmpty(restTime) ? restTime : "0";
    }

    /**
     * Unlike the other setters, this ignores empty or null input instead of storing it, so an
     * earlier countdown survives. For example, setRestTime("30") followed by setRestTime("") still
     * reads "30".
     */
    public void setRestTime(String restTime) {
        if (!TextUtils.isEmpty(restTime)) {
            this.restTime = restTime;
        }
    }
   /**
    * Non-static inner class, so creating one needs an enclosing NewGetGrabOrderInfoData instance.
    */
   public class details {
        private String id;//订单号
        private String startAddress;//起始地
        private String endAddress;//目的地
        private String startTime;
        private String endTime;
        private String distance;//运输公里
        private String note;//备注
        private String pertonPrice;//司机可抢运费 预计运费
        private String outPrice;//配送费
        /**
         * Starts as an empty list, so getShowList is non-null unless setShowList is given null.
         */
        private ArrayList<showList> showList = new ArrayList<showList>();
       private String autoBiddingFlag;//是否广播

        private String priceUnit;



       /**
        * taxRate, taxRateDesc, priceUnit and autoBiddingFlag are stored and returned unchanged, so
        * they read null when absent.
        */
       private String taxRate;
       private String taxRateDesc;

       public String getTaxRate() {
           return taxRate;
       }

       public void setTaxRate(String taxRate) {
           this.taxRate = taxRate;
       }

       public String getTaxRateDesc() {
           return taxRateDesc;
       }

       public void setTaxRateDesc(String taxRateDesc) {
           this.taxRateDesc = taxRateDesc;
       }

       public String getPriceUnit() {
           return priceUnit;
       }

       public void setPriceUnit(String priceUnit) {
           this.priceUnit = priceUnit;
       }

        public String getAutoBiddingFlag() {
            return autoBiddingFlag;
        }

        public void setAutoBiddingFlag(String autoBiddingFlag) {
            this.autoBiddingFlag = autoBiddingFlag;
        }

        /**
         * tradePrice, tradeType, receiveInfo and outPriceType go through normalising accessors and
         * read "" when missing, while status below is raw.
         */
        private String tradePrice;//交易金额 司机一口价报价金额
        private String tradeType;
        private String restTime;
        private String receiveInfo;//承运信息


        private String outPriceType;//是否抽佣
        private String status;//订单状态

        public ArrayList<NewGetGrabOrderInfoData.details.showList> getShowList() {
            return showList;
        }

        public void setShowList(ArrayList<NewGetGrabOrderInfoData.details.showList> showList) {
            this.showList = showList;
        }

        public String getTradePrice() {
            return !TextUtils.isEmpty(tradePrice) ? tradePrice : "";
        }

        public void setTradePrice(String tradePrice) {
            if (!TextUtils.isEmpty(tradePrice)) {
                this.tradePrice = tradePrice;
            }
            else {
                this.tradePrice = "";
            }
        }

        public String getTradeType() {
            return !TextUtils.isEmpty(tradeType) ? tradeType : "";
        }

        public void setTradeType(String tradeType) {
            if (!TextUtils.isEmpty(tradeType)) {
                this.tradeType = tradeType;
            }
            else {
                this.tradeType = "";
            }
        }

        /**
         * Follows the same rule as the outer countdown: it reads "0" when unset, and the setter
         * keeps the earlier value on empty input. The two countdowns are stored separately.
         */
        public String getRestTime() {
            return !TextUtils.isEmpty(restTime) ? restTime : "0";
        }

        public void setRestTime(String restTime) {
            if (!TextUtils.isEmpty(restTime)) {
                this.restTime = restTime;
            }
        }

        public String getReceiveInfo() {
            return !TextUtils.isEmpty(receiveInfo) ? receiveInfo : "";
        }

        public void setReceiveInfo(String receiveInfo) {
            if (!TextUtils.isEmpty(receiveInfo)) {
                this.receiveInfo = receiveInfo;
            }
            else {
                this.receiveInfo = "";
            }
        }

        public String getOutPriceType() {
            return !TextUtils.isEmpty(outPriceType) ? outPriceType : "";
        }

        public void setOutPriceType(String outPriceType) {
            if (!TextUtils.isEmpty(outPriceType)) {
                this.outPriceType = outPriceType;
            }
            else {
                this.outPriceType = "";
            }
        }

        /**
         * Returned unchanged and may be null; it is separate from the outer status field.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }





        public String getStartAddress() {
            return !TextUtils.isEmpty(startAddress) ? startAddress : "";
        }

        public void setStartAddress(String startAddress) {
            if (!TextUtils.isEmpty(startAddress)) {
                this.startAddress = startAddress;
            }
            else {
                this.startAddress = "";
            }
        }

        public String getEndAddress() {
            return !TextUtils.isEmpty(endAddress) ? endAddress : "";
        }

        public void setEndAddress(String endAddress) {
            if (!TextUtils.isEmpty(endAddress)) {
                this.endAddress = endAddress;
            }
            else {
                this.endAddress = "";
            }
        }

        public String getOutPrice() {
            return !TextUtils.isEmpty(outPrice) ? outPrice : "";
        }

        public void setOutPrice(String outPrice) {
            if (!TextUtils.isEmpty(outPrice)) {
                this.outPrice = outPrice;
            }
            else {
                this.outPrice = "";
            }
        }

        public String getId() {
            return !TextUtils.isEmpty(id) ? id : "";
        }

        public void setId(String id) {
            if (!TextUtils.isEmpty(id)) {
                this.id = id;
            }
            else {
                this.id = "";
            }
        }

        public String getStartTime() {
            return !TextUtils.isEmpty(startTime) ? startTime : "";
        }

        public void setStartTime(String startTime) {
            if (!TextUtils.isEmpty(startTime)) {
                this.startTime = startTime;
            }
            else {
                this.startTime = "";
            }
        }

        public String getEndTime() {
            return !TextUtils.isEmpty(endTime) ? endTime : "";
        }

        public void setEndTime(String endTime) {
            if (!TextUtils.isEmpty(endTime)) {
                this.endTime = endTime;
            }
            else {
                this.endTime = "";
            }
        }

        public String getDistance() {
            return !TextUtils.isEmpty(distance) ? distance : "";
        }

        public void setDistance(String distance) {
            if (!TextUtils.isEmpty(distance)) {
                this.distance = distance;
            }
            else {
                this.distance = "";
            }
        }

        /**
         * Price fields such as pertonPrice, outPrice and tradePrice stay strings. Any arithmetic
         * on them needs parsing by the caller, which must cope with "" for a missing value.
         */
        public String getPertonPrice() {
            return !TextUtils.isEmpty(pertonPrice) ? pertonPrice : "";
        }

        public void setPertonPrice(String pertonPrice) {
            if (!TextUtils.isEmpty(pertonPrice)) {
                this.pertonPrice = pertonPrice;
            }
            else {
                this.pertonPrice = "";
            }
        }

        public String getNote() {
            return !TextUtils.isEmpty(note) ? note : "";
        }

        public void setNote(String note) {
            if (!TextUtils.isEmpty(note)) {
                this.note = note;
            }
            else {
                this.note = "";
            }
        }

        /**
         * This content belongs to the entry itself and is separate from the content of each
         * showList line.
         */
        private String content;

        public String getContent() {
            return !TextUtils.isEmpty(content) ? content : "";
        }

        public void setContent(String content) {
            if (!TextUtils.isEmpty(content)) {
                this.content = content;
            }
            else {
                this.content = "";
            }
        }

        /**
         * Inner class of details, so each line is bound to a details instance.
         */
        public class showList{
            private String content;

            public String getContent() {
                // Null becomes "", and every occurrence of the four letters "null" is deleted
                // anywhere in the text, because replaceAll treats the pattern as a regex that
                // matches them literally. For example, "20nullton" becomes "20ton", and "null"
                // alone becomes "".
                return  content ==null ? "" :content.replaceAll("null","");
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }

    /**
     * Describes a followed driver and vehicle. Each setter maps empty input to "", but the getters
     * return the raw field, so values read null until they are set.
     */
    public class attentionDriver {
        private String carId;
        private String vehicleId;
        private String driverName;
        private String driverId;

        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            if (!TextUtils.isEmpty(carId)) {
                this.carId = carId;
            }else {
                this.carId = "";
            }
        }

        public String getVehicleId() {
            return vehicleId;
        }

        public void setVehicleId(String vehicleId) {
            if (!TextUtils.isEmpty(vehicleId)) {
                this.vehicleId = vehicleId;
            }else {
                this.vehicleId = "";
            }
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            if (!TextUtils.isEmpty(driverName)) {
                this.driverName = driverName;
            }else {
                this.driverName = "";
            }
        }

        public String getDriverId() {
            return driverId;
        }

        public void setDriverId(String driverId) {
            if (!TextUtils.isEmpty(driverId)) {
                this.driverId = driverId;
            }else {
                this.driverId = "";
            }
        }
    }
}
