// Stand-in for the QG billing SDK's QGPayManager (the real SDK is not available here): it holds the
// current order, role and voucher, which a test fills.
package com.fenrotec.manager;

public class QGPayManager {

    private static final QGPayManager INSTANCE = new QGPayManager();

    private final OrderInfo orderInfo = new OrderInfo();
    private final RoleInfo roleInfo = new RoleInfo();
    private volatile String voucherCode = "";

    private QGPayManager() {
    }

    public static QGPayManager getInstance() {
        return INSTANCE;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public static class OrderInfo {
        private String orderSubject;
        private String goodsId;
        private String productOrderId;
        private String amount;
        private String extrasParams;

        public String getOrderSubject() {
            return orderSubject;
        }

        public void setOrderSubject(String orderSubject) {
            this.orderSubject = orderSubject;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getProductOrderId() {
            return productOrderId;
        }

        public void setProductOrderId(String productOrderId) {
            this.productOrderId = productOrderId;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getExtrasParams() {
            return extrasParams;
        }

        public void setExtrasParams(String extrasParams) {
            this.extrasParams = extrasParams;
        }
    }

    public static class RoleInfo {
        private String serverId;
        private String serverName;
        private String roleId;
        private String roleName;
        private int roleLevel;

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getServerName() {
            return serverName;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }

        public String getRoleId() {
            return roleId;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public int getRoleLevel() {
            return roleLevel;
        }

        public void setRoleLevel(int roleLevel) {
            this.roleLevel = roleLevel;
        }
    }
}
