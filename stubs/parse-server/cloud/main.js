// Stand-in for the game's own cloud code: the one function that AppActivity calls.
// beatPercent answers the share of stored Android scores of a level that lie below the given
// score, as a string fraction such as "0.667"; "0" when the level has none.
Parse.Cloud.define('beatPercent', async (request) => {
  const { level, devicetype, score } = request.params;
  const all = new Parse.Query('MSTruckInfo_v1');
  all.equalTo('Level', level);
  all.equalTo('DeviceType', devicetype);
  const total = await all.count({ useMasterKey: true });
  if (total === 0) return '0';
  const below = new Parse.Query('MSTruckInfo_v1');
  below.equalTo('Level', level);
  below.equalTo('DeviceType', devicetype);
  below.lessThan('Score', score);
  const count = await below.count({ useMasterKey: true });
  return (count / total).toFixed(3);
});
