<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>分销中心</title></head>
<body><h3>分销中心</h3>
<p>分享商品给好友，好友下单后您可获得佣金；佣金在订单完成后可提现。</p>
<p><a href="javascript:client.showGoodsInfo('105')">去分享热卖商品</a></p>
</body></html>
