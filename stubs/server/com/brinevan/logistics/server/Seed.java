/*
 * Replacement backend (test stand-in for the app's server, not the real one): the records it keeps in
 * memory, loaded by Gson from seed.json and changed by the requests. Field names are the seed's keys.
 */
package com.brinevan.logistics.server;

import java.util.ArrayList;
import java.util.List;

class Seed {

	Version version;
	List<Account> accounts = new ArrayList<Account>();
	List<Driver> drivers = new ArrayList<Driver>();
	List<Car> cars = new ArrayList<Car>();
	List<GrabOrder> grabOrders = new ArrayList<GrabOrder>();
	List<TranOrder> tranOrders = new ArrayList<TranOrder>();
	List<Settlement> settlements = new ArrayList<Settlement>();
	List<Score> scores = new ArrayList<Score>();

	static class Version {
		String curVer, curVerUrl;
	}

	// 登录账号: type 0 货主, 9 司机
	static class Account {
		String userId, memberId, username, password, type, name, memberName, mobile, card, isPush, tgPage,
				submitFrec, settleClerkMobile;
	}

	// 车队的司机, memberId 为所属车队
	static class Driver {
		String userId, memberId, name, card, mobile;
	}

	// 车辆及其最后一次GPS位置
	static class Car {
		String id, memberId, driverId, number, info, load, length, status, SHSTATUS, vin, model, owner, engine;
		String lat, lng, address, time, fx, speed;
	}

	// 抢单委托单, type 为列表页签(2/1/4), rows 为货物行
	static class GrabOrder {
		String id, type, tradeType, status, startCity, endCity, startAddress, endAddress, startTime, endTime,
				content, distance, outPrice, pertonPrice, outPriceType, note, tradePrice, autoBiddingFlag,
				isOnePrice, priceUnit, startLat, startLng, endLat, endLng;
		int restSeconds;
		List<Row> rows = new ArrayList<Row>();
		List<String> attention = new ArrayList<String>(); // 关注的司机userId
		List<String> readBy = new ArrayList<String>();
		transient long deadline;
	}

	static class Row {
		String id, content, tradePrice;
	}

	// 运输单: status 4 计划, 5 在途, 9 完成; bills 为每辆车的装车单
	static class TranOrder {
		String id, memberId, wayBillId, publishTime, status, startAddress, endAddress, startTime, endTime,
				distance, outPrice, pertonPrice, outPriceType, note, receiveInfo, loadWeight, startLat, startLng,
				endLat, endLng;
		List<String> details = new ArrayList<String>();
		List<Bill> bills = new ArrayList<Bill>();
	}

	// 装车单: currStatus 0/9/10/20/30/40/50
	static class Bill {
		String id, carId, driverId, currStatus, orderTime, waitLoadTime, arriveCkTime, arriveCkImg, loadTime,
				loadImg, transitTime, transitImg, waitUnloadTime, waitUnloadImg, unloadTime, unloadImg;
	}

	// 结算单: invoiceStatus 30 已开票, 其它未开票
	static class Settlement {
		String settleId, memberId, paymentCode, createDate, settleWayName, taxRate, invoiceTitle, invoiceCustBank,
				invoiceCustAccount, settleAmount, taxAmount, invoiceCode, invoiceStatus, paymentStatus, imagePath;
		List<Line> details = new ArrayList<Line>();
	}

	static class Line {
		String startAddress, destAddress, settleAmount, waybillId, purchaseQuantity, feeTypeName;
	}

	static class Score {
		String memberId, content, score, createTime;
	}

}
