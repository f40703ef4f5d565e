<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>拼团</title></head>
<body><h3>拼团更划算</h3>
<p><a id="g107" href="javascript:client.showGoodsInfo('107')">儿童益智木质拼图 6合1 · 3人团 ￥29.90</a></p>
<p><a id="g104" href="javascript:client.showGoodsInfo('104')">婴儿辅食研磨碗套装 · 2人团 ￥39.00</a></p>
</body></html>
