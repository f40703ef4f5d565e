<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>帮助中心</title></head>
<body><h3>帮助中心</h3>
<p>下单后一般3个工作日内发货；签收后7天内可申请退换货。</p>
<p><a href="javascript:client.goChat()">联系在线客服</a> · <a href="javascript:client.goPhone()">拨打客服电话</a></p>
</body></html>
